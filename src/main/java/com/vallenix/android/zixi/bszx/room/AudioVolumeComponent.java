/*
 * Drives an AudioVolumeView from the live engine's speech levels for one user, and stops when its
 * lifecycle owner is destroyed. The constructor builds a VolumeSubscriber from two functions: one
 * reads a level for a user id, the other pushes a level into the view. It then registers the
 * component as a lifecycle observer. subscribe starts the subscriber for the stored uid, and
 * unsubscribe or the ON_DESTROY event stops it.
 */
package com.vallenix.android.zixi.bszx.room;

import androidx.lifecycle.Lifecycle;

import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.module.video.view.AudioVolumeView;

import unnamed.UserSession;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

class AudioVolumeComponent implements LifecycleObserver {
    AudioVolumeView volumeView;
    AudioVolumeView.VolumeSubscriber subscription;
    Live live;
    long uid;

    public AudioVolumeComponent(LifecycleOwner owner, AudioVolumeView volumeView, Live live, long uid) {
        this.volumeView = volumeView;
        this.live = live;
        this.uid = uid;
        subscription = new AudioVolumeView.VolumeSubscriber(
                userId -> getBoxedVolumeLevel(live, userId),
                level -> setVolumeLevel(volumeView, level)
        );
        // Because the component registers itself here, owners need not call unsubscribe on
        // destroy.
        owner.getLifecycle().addObserver(this);
    }

    public void subscribe() {
        subscription.start(uid);
    }

    public void unsubscribe() {
        if (subscription != null) {
            subscription.stop();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        unsubscribe();
    }

    private static float getVolumeLevel(Live live, long uid) {
        int output;
        // The current user's level comes from the input side. Other users' levels come from the
        // output side, by mic id: the teacher uses a fixed id, a known speaker uses their own mic
        // id, and anyone else reads as 0.
        if (UserSession.getInstance().isCurrentUser((int) uid)) {
            output = live.getSpeechInputLevel();
        } else {
            RoomInfo roomInfo = live.getRoomInfo();
            if (roomInfo.isTeacher((int) uid)) {
                // teacher's mic id
                output = live.getSpeechOutputLevel(20);
            } else {
                Speaker speaker = roomInfo.getSpeakerByUid((int) uid);
                output = speaker != null ? live.getSpeechOutputLevel(speaker.getMicId()) : 0;
            }
        }
        // Divides the integer level by ten; for example, 7 becomes 0.7f.
        return output * 1.0f / 10;
    }

    private static void setVolumeLevel(AudioVolumeView view, Float level) {
        view.setVolume(level);
    }

    /**
     * Boxed adapter that fits the static reader to the subscriber's function types. A null Long
     * would throw here when it is unboxed.
     */
    private static Float getBoxedVolumeLevel(Live live, Long uid) {
        return getVolumeLevel(live, uid);
    }
}
