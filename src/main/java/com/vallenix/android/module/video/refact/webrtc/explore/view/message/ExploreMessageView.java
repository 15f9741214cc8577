/*
 * Shows a chat message list above an input bar and switches the bar between three input states:
 * normal, closed and banned. New messages go through addMessage into the MessageAdapter. The list
 * follows them only while the user is neither touching it nor scrolled away from the bottom;
 * otherwise the tip bubble offers a jump to the newest item. The touch and scroll listeners keep
 * the touching and atBottom flags that addMessage reads. Taps are reported to an optional
 * ExploreMessageDelegate, and subclasses can swap the layout, adapter, colours and icons through
 * the protected getters.
 */
package com.vallenix.android.module.video.refact.webrtc.explore.view.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.Message;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import unnamed.DimenUtils;
import unnamed.EventTracker;
import unnamed.MessageAdapter;

public class ExploreMessageView extends FbLinearLayout {

    private static final int INPUT_NORMAL = 0;
    private static final int INPUT_CLOSED = 1;
    private static final int INPUT_BAN = 2;

    @BindView(R.id.msg_recycler_view)
    protected ShadowRecyclerView recyclerView;
    @BindView(R.id.msg_tips)
    protected ExploreMessageTipsView msgTipsView;

    @BindView(R.id.at_me_container)
    protected View atMeContainer;
    @BindView(R.id.at_me)
    protected TextView atMeView;

    @BindView(R.id.msg_input_bar)
    protected ViewGroup msgInputBar;
    @BindView(R.id.msg_input_btn)
    protected ViewGroup msgInputBtn;
    @BindView(R.id.msg_input_divider)
    protected View msgInputDivider;
    @BindView(R.id.msg_input_tips)
    protected TextView msgInputTips;
    @BindView(R.id.msg_switch_status)
    protected ImageView msgSwitchStatusIcon;
    @BindView(R.id.msg_filter_status)
    protected TextView filterStatusView;

    protected MessageAdapter adapter;

    protected int inputState = INPUT_NORMAL;
    /**
     * Remembered so that enterNormalMode and enterBanMode do not re-show a button the caller hid;
     * enterClosedMode hides the button regardless.
     */
    protected boolean inputBtnVisible = true;
    protected ExploreMessageDelegate delegate;

    protected boolean touching;
    /**
     * Set by the scroll listener each time scrolling settles. It starts true so the first messages
     * are followed.
     */
    protected boolean atBottom = true;
    /**
     * The latest message that mentions the user. The banner tap scrolls to it, and enterNormalMode
     * re-shows the banner while it is set; it is null after hideAtMe.
     */
    private Message atMeMessage;

    public ExploreMessageView(Context context) {
        super(context);
    }

    public ExploreMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExploreMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFadingEdgeEnabled(boolean enabled) {
        recyclerView.setVerticalFadingEdgeEnabled(enabled);
    }

    public void addMessage(Message message) {
        // Adding first makes getItemCount include the new item; for example, with 10 items already
        // present the scroll target becomes index 10.
        adapter.addMessage(message);

        // follow new messages only while the list sits at the bottom and is not being touched
        if (atBottom && (!touching)) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        } else {
            // While a finger is down the tip is left alone, because ACTION_DOWN has just hidden
            // it.
            if (!touching) {
                msgTipsView.setTipsText("新消息");
                msgTipsView.setVisibility(VISIBLE);
            }
        }
        // Each new mention replaces the previous one as the banner's scroll target.
        if (message.isAtMe()) {
            showAtMe(message);
        }
    }

    public void clearMessages() {
        // Resets only the adapter's list; atBottom, the tip and the at-me banner keep their
        // current state.
        adapter.setMessages(new ArrayList<Message>());
    }

    public void setDelegate(ExploreMessageDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // getLayoutId lets a subclass supply another layout, but it must still contain every id
        // bound below, or binding fails.
        inflater.inflate(getLayoutId(), this);
        ButterKnife.bind(this);

        initViews();
    }

    protected void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Adds 5 dp above every item, including the first.
                outRect.top += DimenUtils.dpToPx(5);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only settled positions update atBottom. canScrollVertically(1) is true when
                // content remains below, so the tip offers a return to the newest item.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerView.canScrollVertically(1)) {
                        msgTipsView.setTipsText("回到最新位置");
                        msgTipsView.setVisibility(VISIBLE);
                        atBottom = false;
                    } else {
                        atBottom = true;
                    }
                }
            }
        });
        // onTouch returns false, so the RecyclerView still handles its own scrolling and the
        // listener only observes.
        recyclerView.setOnTouchListener(this::onTouch);

        // The adapter must exist before setAdapter and before any addMessage call; subclasses can
        // override createAdapter to supply another one.
        createAdapter();
        recyclerView.setAdapter(adapter);

        msgInputBtn.setOnClickListener(this::onInputBtnClick);
        filterStatusView.setOnClickListener(this::onFilterClick);
        msgSwitchStatusIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    // The view does not change its own mode here; it only reports whether input is
                    // currently closed or banned.
                    delegate.onStatusSwitched(isInputClosed());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        msgTipsView.setOnClickListener(this::onMsgTipsClick);
        atMeContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // atMeMessage is null after hideAtMe, but the delegate is still told of the tap.
                if (atMeMessage != null) {
                    scrollToMessage(atMeMessage);
                }
                if (delegate != null) {
                    delegate.onAtMeClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    private boolean onTouch(View v, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touching hides the tip so it does not sit over a list the user is dragging.
                msgTipsView.setVisibility(GONE);
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        return false;
    }

    private void onInputBtnClick(View v) {
        // While banned, the tap is still tracked but is not passed to the delegate.
        if (inputState == INPUT_BAN) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (delegate != null) {
            delegate.onInputClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onFilterClick(View v) {
        toggleFilter();
        // Checked after the toggle, so the event is logged only when switching into teacher-only.
        if (adapter.isTeacherOnly()) {
            EventTracker.logEvent(40011742L, new Object[]{"course", isLive() ? "直播课" : "回放课"});
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onMsgTipsClick(View v) {
        msgTipsView.setVisibility(GONE);
        // Jumps to the last item without animation, unlike the smooth scroll used for the at-me
        // banner.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    protected void createAdapter() {
        adapter = new MessageAdapter();
    }

    public void showAtMe(Message message) {
        this.atMeMessage = message;
        atMeContainer.setVisibility(VISIBLE);
    }

    public void hideAtMe() {
        this.atMeMessage = null;
        atMeContainer.setVisibility(GONE);
    }

    private void scrollToMessage(Message message) {
        int index = adapter.indexOf(message);
        // A message the adapter does not know leaves the list where it is.
        if (index < 0) {
            return;
        }
        recyclerView.smoothScrollToPosition(index);
    }

    /**
     * Restores the at-me banner only while a mention is held, and the input button only if the
     * caller has not hidden it.
     */
    public void enterNormalMode() {
        inputState = INPUT_NORMAL;

        recyclerView.setVisibility(VISIBLE);

        if (atMeMessage != null) {
            atMeContainer.setVisibility(VISIBLE);
        }

        msgInputBtn.setBackgroundResource(getUnBanMsgBackgroundRes());
        if (inputBtnVisible) {
            msgInputBtn.setVisibility(VISIBLE);
        }
        msgSwitchStatusIcon.setEnabled(true);
        msgSwitchStatusIcon.setImageResource(getOpenIconResId());
        msgInputDivider.setVisibility(VISIBLE);
        msgInputTips.setText("输入内容 ~");
        msgInputTips.setTextColor(getUnBanMsgTextColor());
        filterStatusView.setVisibility(VISIBLE);
    }

    /**
     * Hides the list and banner but keeps atMeMessage, so a later enterNormalMode can bring the
     * banner back.
     */
    public void enterClosedMode() {
        inputState = INPUT_CLOSED;

        recyclerView.setVisibility(GONE);
        atMeContainer.setVisibility(GONE);

        msgInputBtn.setBackgroundResource(getUnBanMsgBackgroundRes());
        msgInputBtn.setVisibility(GONE);
        msgSwitchStatusIcon.setEnabled(true);
        msgSwitchStatusIcon.setImageResource(getCloseIconResId());
        msgInputDivider.setVisibility(VISIBLE);
        msgInputTips.setText("输入内容 ~");
        msgInputTips.setTextColor(getUnBanMsgTextColor());
        filterStatusView.setVisibility(GONE);
        msgTipsView.setVisibility(GONE);

        EventTracker.logEvent(40011743L, new Object[]{"course", isLive() ? "直播课" : "回放课"});
    }

    /**
     * Disables the switch icon so no status switch can be reported while banned, and swaps the
     * input styling to the ban colour and background.
     */
    public void enterBanMode() {
        inputState = INPUT_BAN;

        recyclerView.setVisibility(GONE);

        msgInputBtn.setBackgroundResource(getBanMsgBackgroundRes());
        if (inputBtnVisible) {
            msgInputBtn.setVisibility(VISIBLE);
        }

        msgSwitchStatusIcon.setEnabled(false);
        msgSwitchStatusIcon.setImageResource(getBanIconResId());
        msgInputDivider.setVisibility(GONE);
        msgInputTips.setText("老师已关闭评论");
        msgInputTips.setTextColor(getBanMsgTextColor());
        // INVISIBLE rather than GONE keeps the label's space in the layout, unlike closed mode.
        filterStatusView.setVisibility(INVISIBLE);
        msgTipsView.setVisibility(GONE);
    }

    /**
     * Both the closed and the banned state count as closed.
     */
    private boolean isInputClosed() {
        return inputState != INPUT_NORMAL;
    }

    /**
     * Flips between the two adapter filters; the label then names the mode just entered.
     */
    private void toggleFilter() {
        if (!adapter.isTeacherOnly()) {
            adapter.showTeacherOnly();
            filterStatusView.setText("只看老师");
        } else {
            adapter.showAll();
            filterStatusView.setText("全部评论");
        }
    }

    public void setInputBarVisible(boolean inputBarVisible) {
        // INVISIBLE keeps the bar's space in the layout instead of collapsing it.
        msgInputBar.setVisibility(inputBarVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setInputBtnVisible(boolean inputBtnVisible) {
        // The stored flag also governs later calls to enterNormalMode and enterBanMode.
        this.inputBtnVisible = inputBtnVisible;
        // re-anchor the filter label depending on whether the input button is shown
        if (inputBtnVisible) {
            msgInputBtn.setVisibility(View.VISIBLE);

            // With the button shown, the label sits right of it and is also pinned to the parent's
            // end. Without the button, the label follows the switch icon and the end constraint is
            // removed.
            ConstraintLayout.LayoutParams filterLp = (ConstraintLayout.LayoutParams) filterStatusView.getLayoutParams();
            filterLp.startToEnd = msgInputBtn.getId();
            filterLp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        } else {
            msgInputBtn.setVisibility(View.GONE);

            ConstraintLayout.LayoutParams filterLp = (ConstraintLayout.LayoutParams) filterStatusView.getLayoutParams();
            filterLp.startToEnd = msgSwitchStatusIcon.getId();
            filterLp.endToEnd = ConstraintLayout.LayoutParams.UNSET;
        }
    }

    protected int getBanMsgTextColor() {
        // White with a 0x66 alpha, dimmer than the opaque white used in the other states.
        return Color.parseColor("#66FFFFFF");
    }

    protected int getBanMsgBackgroundRes() {
        return R.drawable.video_transparent_round_4c_30;
    }

    protected int getUnBanMsgTextColor() {
        return Color.parseColor("#FFFFFF");
    }

    protected int getUnBanMsgBackgroundRes() {
        return R.drawable.video_transparent_round_66_30;
    }

    protected int getOpenIconResId() {
        return R.drawable.video_explore_message_switch_open;
    }

    protected int getCloseIconResId() {
        return R.drawable.video_explore_message_switch_close;
    }

    protected int getBanIconResId() {
        return R.drawable.video_explore_message_switch_ban;
    }

    protected int getLayoutId() {
        return R.layout.video_webrtc_explore_message_view;
    }

    /**
     * Callbacks to the host. Only onInputClick has a default, so an implementer must supply the
     * other three.
     */
    public interface ExploreMessageDelegate {

        /**
         * Receives true when input is closed or banned at the time of the tap.
         */
        void onStatusSwitched(boolean isInputClosed);

        boolean isTeacherOnly();

        default void onInputClick() {
        }

        void onAtMeClick();
    }

    private boolean isLive() {
        return delegate != null && delegate.isTeacherOnly();
    }
}
