/*
 * Supplies the mic panel views for a live room in landscape and portrait, built by MicViewFactory
 * for VideoChatPanel. Both views share the static helpers in PortraitMicView. bindMicButton maps a
 * mic status code to the button's background, label and click action, and each action calls into
 * MicPresenter. showMicToast shows queue or turn notices in a single static VideoToastDialog. Only
 * the local user's own video-state icon is clickable, toggling capture through the presenter, and
 * each click handler also reports the click to Sensors Data analytics.
 */
package com.vallenix.android.module.video.refact.webrtc.live;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.refact.webrtc.common.MicBasePresenter;
import com.vallenix.android.module.video.refact.webrtc.common.MicLandBaseView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import unnamed.MicContract;
import unnamed.MicPortBaseView;
import unnamed.UserSession;
import unnamed.VideoChatPanel;
import unnamed.VideoToastDialog;

public class MicView {

    /**
     * Landscape variant. It forwards status and button updates to the portrait helpers, so both
     * orientations show the same buttons and notices.
     */
    static class LandMicView extends MicLandBaseView {

        public LandMicView(Context context, MicBasePresenter presenter, ViewGroup viewGroup) {
            super(context, presenter, viewGroup);
        }

        @Override
        public void showMicStatus(int status) {
            PortraitMicView.showMicToast((FbActivity) context, status);
        }

        @Override
        public void updateMineMicStatus(int micStatus) {
            PortraitMicView.bindMicButton(micStatusBtn, micStatus, presenter);
        }

        @Override
        public void showCurrentSpeaker(Speaker speaker, int index) {
            super.showCurrentSpeaker(speaker, index);
            View videoState = currMicUserArea.findViewById(R.id.mic_user_video_state);
            // The listener is set or cleared on every bind, so a view that last showed the local
            // user doesn't keep a toggle once it shows someone else.
            if (UserSession.isSelf(speaker.getId())) {
                videoState.setOnClickListener(v -> onVideoStateClick(speaker, v));
            } else {
                videoState.setOnClickListener(null);
            }
        }

        /**
         * Requests the opposite of the speaker's cached video state; the presenter ignores the
         * request while video mics are closed in the room.
         */
        private void onVideoStateClick(Speaker speaker, View v) {
            ((MicPresenter) presenter).setVideoCaptureEnabled(!speaker.isVideoOpen());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        }

    }

    /**
     * Picks the view by orientation alone; the type argument isn't consulted.
     */
    public static class MicViewFactory implements VideoChatPanel.PresenterFactory {

        private Context context;

        public MicViewFactory(Context context) {
            this.context = context;
        }

        @Override
        public MicContract.View createPresenter(int type, boolean isLand, MicBasePresenter presenter, ViewGroup viewGroup) {
            if (isLand) {
                return new LandMicView(context, presenter, viewGroup);
            }
            return new PortraitMicView(context, presenter);
        }
    }

    static class PortraitMicView extends MicPortBaseView {

        /**
         * Shared by all views and activities. showMicToast reuses it while it is showing, and
         * clearOnDestroy drops the reference when the activity that built it is destroyed.
         */
        private static VideoToastDialog tipDialog;

        public PortraitMicView(Context context, MicBasePresenter presenter) {
            super(context, presenter);
        }

        @Override
        public void showCurrentSpeaker(Speaker speaker, int index) {
            super.showCurrentSpeaker(speaker, index);
            View videoState = currMicUserArea.findViewById(R.id.mic_user_video_state);
            // Same self-only wiring as the landscape view.
            if (UserSession.isSelf(speaker.getId())) {
                videoState.setOnClickListener(v -> onVideoStateClick(speaker, v));
            } else {
                videoState.setOnClickListener(null);
            }
        }

        private void onVideoStateClick(Speaker speaker, View v) {
            ((MicPresenter) presenter).setVideoCaptureEnabled(!speaker.isVideoOpen());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * MicPresenter calls this with 11 after a successful applyMic.
         */
        @Override
        public void showMicStatus(int status) {
            showMicToast((FbActivity) context, status);
        }

        /**
         * MicPresenter.setLocalAudioMuted calls this with 20 or 21 after each mute change.
         */
        @Override
        public void updateMineMicStatus(int micStatus) {
            bindMicButton(micStatusBtn, micStatus, presenter);
        }

        /**
         * Casts presenter to MicPresenter, so callers must pass one. Codes not listed leave the
         * button as it was. For example, 21 gives a close-mic button whose tap mutes; the
         * presenter then pushes 20, and this method switches the button to open-mic.
         */
        static void bindMicButton(TextView micStatusBtn, int micStatus, final MicBasePresenter presenter) {
            MicPresenter micPresenter = (MicPresenter) presenter;
            switch (micStatus) {
                // Codes 0 and 1 show a speaking-disabled label and remove any earlier click
                // action.
                case 0:
                case 1:
                    micStatusBtn.setBackgroundResource(R.drawable.video_mic_btn_close);
                    micStatusBtn.setText("禁止发言");
                    micStatusBtn.setOnClickListener(null);
                    break;
                // 21: 麦已开启，显示关麦按钮
                case 21:
                    micStatusBtn.setBackgroundResource(R.drawable.video_mic_btn_freemic_close);
                    micStatusBtn.setText(SpanUtils.with(micStatusBtn)
                            .appendImage(R.drawable.video_mic_queue_mine_mic_close)
                            .appendSpace(2)
                            .append("关麦")
                            .appendSpace(2)
                            .create());
                    micStatusBtn.setOnClickListener(v -> onCloseMicClick(micPresenter, v));
                    break;
                // 20: 麦已关闭，显示开麦按钮
                case 20:
                    micStatusBtn.setBackgroundResource(R.drawable.video_mic_btn_freemic_open);
                    micStatusBtn.setText(SpanUtils.with(micStatusBtn)
                            .appendImage(R.drawable.video_mic_queue_mine_mic_open)
                            .append("开麦")
                            .appendSpace(2)
                            .create());
                    micStatusBtn.setOnClickListener(v -> onOpenMicClick(micPresenter, v));
                    break;
                // Queueing and speaking share one leave button; cancelMicOrQueue picks the
                // confirmation text by status.
                case 11:
                case 12:
                    micStatusBtn.setBackgroundResource(R.drawable.video_mic_btn_approved);
                    micStatusBtn.setText("退出发言");
                    micStatusBtn.setOnClickListener(v -> onCancelClick(micPresenter, v));
                    break;
                // 10 offers the apply button, which starts the permission flow in requestMic.
                case 10:
                    micStatusBtn.setBackgroundResource(R.drawable.video_mic_btn_open);
                    micStatusBtn.setText("申请发言");
                    micStatusBtn.setOnClickListener(v -> onApplyClick(micPresenter, v));
                    break;
                // 2 shows a banned label; the tap is only tracked and makes no presenter call.
                case 2:
                    micStatusBtn.setBackgroundResource(R.drawable.video_mic_btn_close);
                    micStatusBtn.setText("被禁言");
                    micStatusBtn.setOnClickListener(v -> onBannedClick(v));
                    break;
            }
        }

        private static void onApplyClick(MicPresenter micPresenter, View v) {
            micPresenter.requestMic();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }


        private static void onCancelClick(MicPresenter micPresenter, View v) {
            micPresenter.cancelMicOrQueue();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private static void onBannedClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }


        private static void onOpenMicClick(MicPresenter micPresenter, View v) {
            micPresenter.setLocalAudioMuted(false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private static void onCloseMicClick(MicPresenter micPresenter, View v) {
            micPresenter.setLocalAudioMuted(true);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Observes the activity that created the dialog. The identity check keeps a newer dialog,
         * built by another activity after this one, from being cleared when this activity is
         * destroyed.
         */
        private static void clearOnDestroy(FbActivity activity, VideoToastDialog dialog) {
            activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onDestroy(LifecycleOwner owner) {
                    if (tipDialog == dialog) {
                        tipDialog = null;
                    }
                }
            });
        }

        /**
         * Only 11 and 12 show anything. If the shared dialog is still showing, its text is swapped
         * in place instead of stacking a second dialog; otherwise a new one is built, shown and
         * tied to this activity's lifecycle.
         */
        static void showMicToast(FbActivity activity, int status) {
            switch (status) {
                case 11:
                    if (tipDialog != null && tipDialog.isShowing()) {
                        tipDialog.updateText("", "已申请发言，排队中...");
                    } else {
                        tipDialog = new VideoToastDialog.Builder(activity, activity.getDialogManager())
                                .setContent("已申请发言，排队中...")
                                .build();
                        tipDialog.show();
                        clearOnDestroy(activity, tipDialog);
                    }
                    break;
                case 12:
                    if (tipDialog != null && tipDialog.isShowing()) {
                        tipDialog.updateText("", "该你发言了");
                    } else {
                        tipDialog = new VideoToastDialog.Builder(activity, activity.getDialogManager())
                                .setContent("该你发言了")
                                .build();
                        tipDialog.show();
                        clearOnDestroy(activity, tipDialog);
                    }
                    break;
            }
        }

    }

}
