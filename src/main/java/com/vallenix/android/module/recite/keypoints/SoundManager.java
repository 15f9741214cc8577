/*
 * Preloads an error sound and a correct sound into a SoundPool and plays either one on demand. It
 * observes the given lifecycle so that the pool is released on ON_DESTROY.
 */
package com.vallenix.android.module.recite.keypoints;

import android.media.AudioManager;
import android.media.SoundPool;

import androidx.lifecycle.Lifecycle;

import com.vallenix.android.module.recite.R;

import unnamed.AppContext2;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.LifecycleOwner;

public class SoundManager implements LifecycleObserver {
    private final SoundPool pool;
    private final int errorSoundId;
    private final int correctSoundId;

    public SoundManager(LifecycleOwner requestHost) {
        // Allows up to 5 sounds playing at once on the music stream, with sample-rate quality 0.
        pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        requestHost.getLifecycle().addObserver(this);
        errorSoundId = pool.load(AppContext2.get(), R.raw.recite_sound_error, 1);
        correctSoundId = pool.load(AppContext2.get(), R.raw.recite_sound_correct, 1);
    }

    public void playCorrect() {
        // Plays at full left and right volume, priority 0, no loop and normal rate.
        pool.play(correctSoundId, 1, 1, 0, 0, 1.0f);
    }

    public void playError() {
        pool.play(errorSoundId, 1, 1, 0, 0, 1.0f);
    }

    /**
     * After release the pool is unusable, so no play call should follow the host's destruction.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void release() {
        pool.release();
    }
}
