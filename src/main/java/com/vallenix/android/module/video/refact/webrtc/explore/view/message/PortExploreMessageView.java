/*
 * Portrait chat-message panel built on the shared explore message view. It supplies a portrait
 * layout, white tip styling, its own adapter, and ban and switch resources, and it keeps an
 * empty-state image in step with the panel's mode and message count. Each mode and message
 * override calls super first and then changes only emptyView and, for ban mode, the input divider.
 */
package com.vallenix.android.module.video.refact.webrtc.explore.view.message;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.Message;

import unnamed.ExploreMessageAdapter;

public class PortExploreMessageView extends ExploreMessageView {
    /**
     * Assigned from R.id.empty_view by PortExploreMessageView_ViewBinding. It is shown in closed
     * and ban mode and after messages are cleared, and hidden once messages arrive in input state
     * 0.
     */
    @BindView(R.id.empty_view)
    ImageView emptyView;

    public PortExploreMessageView(Context context) {
        super(context);
    }

    public PortExploreMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PortExploreMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_webrtc_explore_message_view_port;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Restyles the base class's tips view for the portrait layout. It runs after
        // super.initViews, so these values replace any the base set there.
        msgTipsView.setTipsBackground(R.drawable.video_white_black_30);
        msgTipsView.setTipsArrowIcon(R.drawable.video_webrtc_explore_message_arrow_white);
        msgTipsView.setTipsTextColor(getResources().getColor(R.color.white_default));
    }

    @Override
    public void addMessage(Message message) {
        super.addMessage(message);
        // The empty image is hidden only when inputState is 0. In any other input state a new
        // message leaves the image as it was, and enterNormalMode later recomputes it from the
        // adapter.
        if (inputState == 0) {
            hideEmptyView();
        }
    }

    @Override
    public void clearMessages() {
        super.clearMessages();
        showEmptyView();
    }

    @Override
    protected void createAdapter() {
        adapter = new ExploreMessageAdapter();
    }

    @Override
    public void enterNormalMode() {
        super.enterNormalMode();
        // The empty state is derived from the adapter rather than assumed: with 3 messages the
        // image is hidden, and with 0 it is shown.
        if (adapter.getItemCount() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
        }
    }

    @Override
    public void enterClosedMode() {
        super.enterClosedMode();
        showEmptyView();
    }

    @Override
    public void enterBanMode() {
        super.enterBanMode();
        // Ban mode also reveals the input divider, which none of the other mode overrides here
        // touch.
        msgInputDivider.setVisibility(View.VISIBLE);
        showEmptyView();
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected int getBanMsgTextColor() {
        // The color is parsed as ARGB. The ban color has the same RGB as the unban color below
        // with a 7F alpha in front, so banned text is drawn semi-transparent. Both states share
        // one background drawable.
        return Color.parseColor("#7FC0C5D3");
    }

    @Override
    protected int getBanMsgBackgroundRes() {
        return R.drawable.video_transparent_round_gray_20;
    }

    @Override
    protected int getUnBanMsgTextColor() {
        return Color.parseColor("#C0C5D3");
    }

    @Override
    protected int getUnBanMsgBackgroundRes() {
        return R.drawable.video_transparent_round_gray_20;
    }

    @Override
    protected int getOpenIconResId() {
        return R.drawable.video_explore_message_switch_open_port;
    }

    @Override
    protected int getCloseIconResId() {
        return R.drawable.video_explore_message_switch_close_port;
    }

    @Override
    protected int getBanIconResId() {
        return R.drawable.video_explore_message_switch_ban_port;
    }

}
