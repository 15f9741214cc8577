/*
 * Lays out the player overlay: it inflates one layout into a host container, binds its views and
 * rearranges them whenever the activity-scoped PlayerViewModel publishes a new PlayerState. Each
 * state update flows through resolveState into onStateChanged, which picks one of the layout
 * methods, and then into the onVideoShown or onVideoHidden hooks that subclasses override.
 * PlayerPresenter callbacks update the cover, online count, user count and pinned message.
 * onEngineStatus creates the KeynotePresenter that getCurrentPageIndex and getModel read, so those
 * two need it to have run first.
 */
package com.vallenix.android.module.video.refact.webrtc.explore.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.Message;
import com.vallenix.android.module.video.engine.BaseEngine;
import com.vallenix.android.module.video.refact.webrtc.common.PlayerPresenter;
import com.vallenix.android.module.video.refact.webrtc.explore.view.message.ExploreMessageView;
import com.vallenix.android.module.video.view.keynote.KeynotePresenter;
import com.vallenix.android.module.video.view.keynote.VideoKeynoteView;
import com.vallenix.android.module.video.view.player.yuv.YUVVideoView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Objects;

import unnamed.ViewBinder;
import unnamed.UiHelper;
import unnamed.ModelProvider;
import unnamed.PlayerViewModel;
import unnamed.PageBitmapCache;
import unnamed.FrameData;
import unnamed.ContextUtils2;
import unnamed.DimenUtils;
import unnamed.DisplayUtils;
import unnamed.ScreenSize;
import unnamed.TimeFormatter5;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import unnamed.DensityUtils;

public class BasePlayerView implements ModelProvider, PlayerPresenter.PlayerEventListener {
    @BindView(R.id.card_view)
    CardView cardView;
    @BindView(R.id.player_cover_container)
    ViewGroup coverContainer;
    protected PlayerPresenter playerPresenter;
    @BindView(R.id.keynote)
    VideoKeynoteView keynoteView;

    @BindView(R.id.land_top_message_area)
    protected ViewGroup landTopMessageArea;
    @BindView(R.id.land_top_message)
    protected TextView landTopMessageView;
    @BindView(R.id.message_view)
    protected ExploreMessageView messageView;

    @BindView(R.id.player_online_count_area)
    ViewGroup onlineCountArea;

    @BindView(R.id.player_online_user_count)
    TextView onlineUserCountView;

    @BindView(R.id.player_online_divider)
    View playerOnlineDivider;

    @BindView(R.id.player_ppt_container)
    ViewGroup pptContainer;
    /**
     * Taken from the hosting activity in the constructor only after the first showVideoLayout
     * call, so it is null during that call. Methods reading its state otherwise assume the
     * LiveData already holds a value.
     */
    protected PlayerViewModel viewModel;

    @BindView(R.id.video_bg)
    View videoBgView;

    @BindView(R.id.video_switch)
    ImageView videoSwitch;

    @BindView(R.id.player_yuv_video)
    YUVVideoView yuvVideoView;
    private KeynotePresenter keynotePresenter;
    private LifecycleOwner lifecycleOwner;
    /**
     * Last pinned message from onMessage, or null. The layout methods read it to decide whether
     * the top message area is shown.
     */
    private Message message;

    /**
     * Vertical margin in pixels for the slide container in the video layout. updateMargin picks it
     * once, from the screen aspect ratio.
     */
    private int pptMargin;

    public BasePlayerView(final LifecycleOwner lifecycleOwner, ViewGroup container) {
        // Inflating with the container as root attaches the layout to it. Binding against the
        // container then fills every @BindView field, and all later code needs these views bound.
        LayoutInflater.from(container.getContext()).inflate(R.layout.video_webrtc_explore_player_view, container);
        ButterKnife.bind(this, container);
        this.lifecycleOwner = lifecycleOwner;
        yuvVideoView.setReplaceGreen(true);
        // Runs after binding because computeRatio finds the activity through pptContainer.
        updateMargin(computeRatio());

        videoSwitch.setActivated(true);
        // viewModel is not created yet here, so the layout skips the state-dependent parts
        showVideoLayout();
        videoSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current state at click time and assumes getValue is non-null. The new
                // switch value is the inverse of isVideoOpened.
                boolean on = !viewModel.getState().getValue().isVideoOpened();
                videoSwitch.setActivated(on);
                setVideoEnabled(on);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The casts require the switch's context to be an FbActivity. The view model and the
        // observer are scoped to that activity rather than to the lifecycleOwner passed in.
        viewModel = ViewModelProviders.of((FbActivity) videoSwitch.getContext()).get(PlayerViewModel.class);

        viewModel.getState().observe((FbActivity) videoSwitch.getContext(), new Observer<PlayerViewModel.PlayerState>() {
            @Override
            public void onChanged(PlayerViewModel.PlayerState state) {
                handleState(state);
            }

            public void handleState(PlayerViewModel.PlayerState state) {
                // resolveState reduces the whole state to one integer code, which onStateChanged
                // turns into a layout.
                int videoState = viewModel.resolveState(state);
                onStateChanged(videoState);
                // Video counts as shown only when it is opened, in landscape and not suppressed.
                // The hooks' boolean results are ignored here.
                if (state.isVideoOpened() && state.isLandscape() && !state.isVideoSuppressed()) {
                    onVideoShown();
                } else {
                    onVideoHidden();
                }
                // The switch and its divider disappear whenever no video is available, whatever
                // layout was chosen above.
                videoSwitch.setVisibility(state.isVideoAvailable() ? View.VISIBLE : View.GONE);
                playerOnlineDivider.setVisibility(state.isVideoAvailable() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Returns the long side over the short side, so the result does not depend on orientation. For
     * example, 1920x1080 gives 16/9, about 1.778, and without an activity it falls back to 38/18,
     * about 2.11.
     */
    private float computeRatio() {
        Activity activity = ContextUtils2.getActivity(pptContainer);
        if (activity == null) {
            return 38f / 18f;
        }
        ScreenSize screenSize = DisplayUtils.getScreenSize(activity.getWindowManager());
        int width = screenSize.getWidth();
        int height = screenSize.getHeight();
        return 1f * Math.max(width, height) / Math.min(width, height);
    }

    public void setPlayerPresenter(PlayerPresenter playerPresenter) {
        this.playerPresenter = playerPresenter;
    }

    @Override
    public void onEpisodeChanged(Episode ke) {
        new ViewBinder(coverContainer)
                .setText(R.id.player_view_cover_title, ke.getTitle())
                .setText(R.id.player_view_cover_teacher, ke.getTeacher().getName())
                .setText(R.id.player_view_cover_time, String.format("上课时间: %s %s-%s", TimeFormatter5.formatDate(ke.getStartTime()), TimeFormatter5.formatTime(ke.getStartTime()), TimeFormatter5.formatTime(ke.getEndTime())));

        coverContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEngineStatus(String deviceId, Episode ke, BaseEngine engine) {
        keynotePresenter = new KeynotePresenter(keynoteView.getContext(), lifecycleOwner,
                deviceId, ke, engine, keynoteView, new KeynotePresenter.KeynoteLoadListener() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadSuccess() {
                coverContainer.setVisibility(View.GONE);
                keynoteView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadFailed() {
                UiHelper.showToast("课件下载失败");
            }

            @Override
            public void onSizeChanged(PointF pointF) {
            }
        });
    }

    /**
     * Uses exact float comparisons, so only ratios that round to the same float match. 1920x1080
     * yields exactly 16f/9f and gets 15dp, while 2340x1080 (about 2.17) or the 38/18 fallback
     * matches none and gets 13dp.
     */
    private void updateMargin(float r) {
        if (r == 4f / 3f) {
            pptMargin = DimenUtils.toPx(49);
        } else if (r == 8f / 5) {
            pptMargin = DimenUtils.toPx(19);
        } else if (r == 16f / 9f) {
            pptMargin = DimenUtils.toPx(15);
        } else {
            pptMargin = DimenUtils.toPx(13);
        }
    }

    @Override
    public void onTeacherChanged(Teacher teacher) {
        if (teacher == null) {
            onlineCountArea.setVisibility(View.GONE);
            return;
        }

        if (!viewModel.getState().getValue().isLandscape()) {
            return;
        }

        onlineCountArea.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUserCountChanged(int userCount) {
        // Renders the count in colour 0xFFFFBE6D followed by a fixed suffix, so 25 shows as a
        // coloured "25" and then the plain suffix.
        onlineUserCountView.setText(SpanUtils.with(onlineUserCountView)
                .append(userCount + "").setForegroundColor(0XFFFFBE6D)
                .append("人在线").create());
    }

    @Override
    public void onMessage(Message message) {
        this.message = message;
        if (message == null) {
            landTopMessageArea.setVisibility(View.GONE);
            return;
        }
        landTopMessageView.setText(DisplayUtils.formatMessage(message));
        PlayerViewModel.PlayerState state = viewModel.getState().getValue();
        landTopMessageArea.setVisibility(Objects.requireNonNull(state).isLandscape() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTopMessageCanceled() {
        // Same as receiving a null message, which also clears the stored one.
        onMessage(null);
    }

    /**
     * Hook for subclasses, called on each state update where video should be visible. The base
     * version does nothing.
     */
    protected boolean onVideoShown() {
        return false;
    }

    /**
     * Counterpart hook, called on every other state update.
     */
    protected boolean onVideoHidden() {
        return false;
    }

    public void updateLoading(boolean loading) {
        yuvVideoView.setOpened(loading);
    }

    public void onFrame(FrameData.YuvPlanes planes) {
        yuvVideoView.onFrame(planes);
    }

    public void addMessage(Message message) {
        messageView.addMessage(message);
    }

    public void clearMessages() {
        messageView.clearMessages();
    }

    public void enterBanMode() {
        messageView.enterBanMode();
    }

    public void refreshMessageMode() {
        // Switches to normal mode only when messages are enabled. A disabled state leaves the
        // current mode as it is.
        PlayerViewModel.PlayerState state = viewModel.getState().getValue();
        if (state.isMessageEnabled()) {
            messageView.enterNormalMode();
        }
    }

    public void setInputBarVisible(boolean show) {
        messageView.setInputBarVisible(show);
    }

    public void setVideoEnabled(boolean open) {
        viewModel.setVideoEnabled(open);
    }

    /**
     * Codes 0 and 1 both hide everything, and any code outside 0 to 5 changes nothing.
     */
    public void onStateChanged(int videoState) {
        switch (videoState) {
            case 0:
            case 1:
                hideAll();
                break;
            case 2:
                showVideoLayout();
                break;
            case 3:
                showTopMessageLayout();
                break;
            case 4:
                showPptOnlyLayout();
                break;
            case 5:
                showAudioOnlyLayout();
                break;
        }
    }

    /**
     * Makes the slide container fill from the parent's top-start corner, with no margins and no
     * bottom anchor, and drops the card's rounded corners.
     */
    private void hideAll() {
        yuvVideoView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        onlineCountArea.setVisibility(View.GONE);
        landTopMessageArea.setVisibility(View.GONE);
        cardView.setRadius(0);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) pptContainer.getLayoutParams();
        params.topMargin = 0;
        params.bottomMargin = 0;
        params.rightMargin = 0;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
        pptContainer.setLayoutParams(params);
    }

    /**
     * Also the base of the top-message and slide-only layouts, which call it first and then
     * override parts. It resets the message view to a fixed 137dp height beside the slide
     * container, undoing the stretched height the top-message layout sets.
     */
    private void showVideoLayout() {
        onlineCountArea.setVisibility(View.VISIBLE);
        if (viewModel != null) {
            if (viewModel.getState().getValue() != null) {
                // viewModel is null during the constructor's call, so the divider then keeps its
                // inflated visibility.
                playerOnlineDivider.setVisibility(viewModel.getState().getValue().isVideoAvailable() ? View.VISIBLE : View.GONE);
            }
        }
        onlineUserCountView.setVisibility(View.VISIBLE);
        landTopMessageArea.setVisibility(message == null ? View.GONE : View.VISIBLE);
        cardView.setRadius(DimenUtils.toPx(10));

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) pptContainer.getLayoutParams();
        params.topMargin = pptMargin;
        params.bottomMargin = pptMargin;
        params.rightMargin = DimenUtils.toPx(10);
        // Clearing the start anchor and anchoring the bottom insets the slide container: pptMargin
        // above and below, 10dp from the right.
        params.startToStart = ConstraintLayout.LayoutParams.UNSET;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        pptContainer.setLayoutParams(params);
        videoBgView.setBackgroundResource(R.drawable.video_bg);

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) messageView.getLayoutParams();
        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.endToStart = pptContainer.getId();
        lp.topToTop = ConstraintLayout.LayoutParams.UNSET;
        lp.topMargin = 0;
        lp.height = DensityUtils.toPx(137f);
        lp.verticalWeight = -1;

        messageView.setLayoutParams(lp);
        messageView.setVisibility(View.VISIBLE);

        setVideoVisible(true);
        setMessageMode(true);
        messageView.setFadingEdgeEnabled(true);
    }

    private void showTopMessageLayout() {
        // Must run after showVideoLayout, which rewrites the message view's params. Here the
        // message view is anchored 94dp below the slide container's top, with height 0 and weight
        // 1 so its constraints size it.
        showVideoLayout();
        setVideoVisible(false);
        messageView.setFadingEdgeEnabled(false);

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) messageView.getLayoutParams();
        lp.topToTop = pptContainer.getId();
        lp.topMargin = DensityUtils.toPx(94f);
        lp.height = 0;
        lp.verticalWeight = 1;

        messageView.setLayoutParams(lp);
    }

    private void showPptOnlyLayout() {
        // Same arrangement as the video layout, but with the message input closed.
        showVideoLayout();
        setMessageMode(false);
    }

    /**
     * Keeps the switch's activated look in step with the video view's visibility.
     */
    private void setVideoVisible(boolean show) {
        yuvVideoView.setVisibility(show ? View.VISIBLE : View.GONE);
        videoSwitch.setActivated(show);
    }

    private void setMessageMode(boolean showInput) {
        if (showInput) {
            messageView.enterNormalMode();
        } else {
            messageView.enterClosedMode();
        }
    }

    public void hideAtMe() {
        messageView.hideAtMe();
    }

    /**
     * Leaves the slide container's top and bottom anchors untouched; it only removes its margins
     * and anchors its start to the parent. The online count area stays visible only while video is
     * available, with the divider and the count text hidden.
     */
    private void showAudioOnlyLayout() {
        if (viewModel != null) {
            if (viewModel.getState().getValue() != null) {
                onlineCountArea.setVisibility(viewModel.getState().getValue().isVideoAvailable() ? View.VISIBLE : View.GONE);
            }
        }
        playerOnlineDivider.setVisibility(View.GONE);
        onlineUserCountView.setVisibility(View.GONE);
        landTopMessageArea.setVisibility(message == null ? View.GONE : View.VISIBLE);
        cardView.setRadius(0);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) pptContainer.getLayoutParams();
        params.topMargin = 0;
        params.bottomMargin = 0;
        params.rightMargin = 0;
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        pptContainer.setLayoutParams(params);
        videoBgView.setBackgroundColor(Color.parseColor("#DFEFE8"));

        setVideoVisible(false);
        setMessageMode(false);
    }

    /**
     * Throws NullPointerException until onEngineStatus has created the keynote presenter.
     */
    public int getCurrentPageIndex() {
        return keynotePresenter.getPageIndex();
    }

    /**
     * Like getCurrentPageIndex, needs onEngineStatus to have run first.
     */
    @Override
    public PageBitmapCache getModel() {
        return keynotePresenter.getPageRenderer();
    }
}
