/*
 * Live-lesson player view built on BasePlayerView. It links the message panel to a message input
 * box, passes non-empty typed text to the callback and closes the keyboard, shows a network
 * warning in the status text, and allows pause or resume only when
 * LivePlayerPresenter.checkPlayState returns 0. messageView, roomModel and presenter are
 * inherited.
 */
package com.vallenix.android.module.video.refact.webrtc.explore.live;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import com.vallenix.android.module.video.R;

import com.vallenix.android.module.video.refact.webrtc.explore.common.BasePlayerView;
import com.vallenix.android.module.video.refact.webrtc.explore.view.message.ExploreMessageView;
import com.vallenix.android.module.video.refact.webrtc.explore.view.message.MessageInputView;
import com.vallenix.android.module.video.refact.webrtc.live.LivePlayerPresenter;

import unnamed.Consumer;
import unnamed.EmptyUtils;
import unnamed.EventTracker;
import unnamed.KeyboardUtils;
import unnamed.RoomMediaState;
import unnamed.Toaster;

class LivePlayerView extends BasePlayerView implements LivePlayerPresenter.LiveView {
    /**
     * Assigned by LivePlayerView_ViewBinding.
     */
    @BindView(R.id.message_input_view)
    MessageInputView messageInputView;

    private TextView statusText;
    Consumer<String> sendCallback;

    public LivePlayerView(ViewGroup contentView, TextView statusText, Consumer<String> sendCallback) {
        super(contentView);
        this.statusText = statusText;
        this.sendCallback = sendCallback;
        // Runs after super returns, so messageView and messageInputView must already be set by
        // then; both are used here.
        initMessageViews();
    }

    private void initMessageViews() {
        messageView.setDelegate(new ExploreMessageView.Delegate() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                LivePlayerView.this.setMessageVisible(visible);
            }

            @Override
            public void onInputClick() {
                // Shows the input box, opens the keyboard on its field and records the tap event.
                messageInputView.setVisibility(View.VISIBLE);
                KeyboardUtils.showSoftInput(messageInputView.getInputView());
                EventTracker.track(40011745);
            }

            @Override
            public boolean isInputEnabled() {
                return true;
            }
        });

        messageInputView.setDelegate(this::sendMessage);
    }

    private void sendMessage(String contentText) {
        // Empty text shows a toast and leaves the keyboard open, and the callback is not called.
        if (EmptyUtils.isEmpty(contentText)) {
            Toaster.show("请输入内容");
            return;
        }

        sendCallback.accept(contentText);
        KeyboardUtils.hideSoftInput(messageInputView.getInputView());
    }

    // #region RoomPresenter
    @Override
    public void showNetworkWarning(boolean isDisplay) {
        // The warning names the teacher video only when the video state says it is on. A null
        // state gives the shorter text, and the text is set even when hiding.
        RoomMediaState.Video state = (RoomMediaState.Video) roomModel.getVideoState().getValue();
        String reason = state != null && state.isTeacherVideoOn() ? "当前网络不稳定，建议关闭老师视频" : "当前网络不稳定";
        statusText.setText(reason);

        statusText.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
    }

    // #endregion
    @Override
    public boolean canPause() {
        // The base result is ignored. Only a LivePlayerPresenter whose check returns 0 allows
        // pausing; any other presenter gives false.
        super.canPause();
        return (presenter instanceof LivePlayerPresenter && ((LivePlayerPresenter) presenter).checkPlayState(false, false) == 0);
    }

    @Override
    public boolean canResume() {
        super.canResume();
        return (presenter instanceof LivePlayerPresenter && ((LivePlayerPresenter) presenter).checkPlayState(false, true) == 0);
    }

    @Override
    public void onPageChange(boolean slideToLeft) {
        super.onPageChange(slideToLeft);
        // Tracked only when the slide is not to the left.
        if (!slideToLeft) {
            EventTracker.track(40011750, "course", "直播课");
        }
    }
}
