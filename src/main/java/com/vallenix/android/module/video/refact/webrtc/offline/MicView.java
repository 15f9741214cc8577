/*
 * Portrait and landscape mic views for offline playback, plus the factory the chat panel uses to
 * pick between them. Both views keep the base-class rendering, then hide the countdown element in
 * the current speaker area, and leave their count and state hooks empty. MicViewFactory decides
 * only from the landscape flag. The landscape view gets the parent ViewGroup and the portrait view
 * does not.
 */
package com.vallenix.android.module.video.refact.webrtc.offline;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.refact.webrtc.common.MicBasePresenter;
import com.vallenix.android.module.video.refact.webrtc.common.MicLandBaseView;

import unnamed.MicContract;
import unnamed.MicPortBaseView;
import unnamed.VideoChatPanel;

class MicView {

    static class LandMicView extends MicLandBaseView {
        public LandMicView(Context context, MicBasePresenter presenter, ViewGroup parent) {
            super(context, presenter, parent);
        }

        @Override
        public void showCurrentSpeaker(Speaker speaker, int state) {
            super.showCurrentSpeaker(speaker, state);
            // This runs after the base rendering, so the countdown element ends up hidden whatever
            // visibility the base call gave it.
            currMicUserArea.findViewById(R.id.mic_user_countdown).setVisibility(View.GONE);
        }

        public void onCountChanged(int count) {
        }

        public void onStateChanged(int state) {

        }
    }

    static class PortMicView extends MicPortBaseView {

        public PortMicView(Context context, MicBasePresenter presenter) {
            super(context, presenter);
        }

        @Override
        public void showCurrentSpeaker(Speaker speaker, int state) {
            super.showCurrentSpeaker(speaker, state);
            // Same order as in the landscape view: base rendering first, then the countdown is
            // forced to GONE.
            currMicUserArea.findViewById(R.id.mic_user_countdown).setVisibility(View.GONE);
        }

        public void onCountChanged(int count) {

        }

        public void onStateChanged(int state) {

        }
    }

    static class MicViewFactory implements VideoChatPanel.PresenterFactory {

        /**
         * This context is the one passed to every mic view the factory creates; OfflineActivity
         * supplies itself.
         */
        private Context context;

        public MicViewFactory(Context context) {
            this.context = context;
        }

        @Override
        public MicContract.View createPresenter(int videoStyle, boolean landscape, MicBasePresenter presenter, ViewGroup parent) {
            if (landscape) {
                return new LandMicView(context, presenter, parent);
            } else {
                return new PortMicView(context, presenter);
            }
        }
    }
}
