/*
 * Offline-playback mic presenter that adds nothing to MicBasePresenter: the constructor passes the
 * activity, player engine, view callback, video view listener and episode straight to the base
 * class, and the speaker-count handler has an empty body.
 */
package com.vallenix.android.module.video.refact.webrtc.offline;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.engine.IPlayerEngine;
import com.vallenix.android.module.video.refact.webrtc.common.MicBasePresenter;
import com.vallenix.android.module.video.refact.webrtc.common.PlayerPresenter;

import unnamed.MicContract;

class MicPresenter extends MicBasePresenter {

    public MicPresenter(FbActivity activity,
                        IPlayerEngine offlinePlay,
                        PlayerPresenter.PlayerViewCallback viewCallback,
                        MicContract.VideoView listener,
                        Episode episode) {
        super(activity, offlinePlay, viewCallback, listener, episode);
    }

    public void onSpeakerChanged(final int count) {

    }
}
