/*
 * Plays short correct and error sounds through a SoundPool that loads both clips at construction
 * and is released when the owner's lifecycle reaches ON_DESTROY.
 */
package com.vallenix.android.module.recite.exercise.keypoints;

import android.media.AudioManager;
import android.media.SoundPool;

import androidx.lifecycle.Lifecycle;

import com.vallenix.android.module.recite.exercise.R;

import unnamed.AppContext;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

public class SoundManager implements LifecycleObserver {

    private final SoundPool soundPool;
    private final int correctSoundId;
    private final int errorSoundId;

    public SoundManager(LifecycleOwner owner) {
        // At most 5 streams play at once, on the music stream.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        owner.getLifecycle().addObserver(this);
        // SoundPool loads clips asynchronously, so a play call before a clip finishes loading
        // produces no sound.
        errorSoundId = soundPool.load(AppContext.getContext(), R.raw.recite_sound_error, 1);
        correctSoundId = soundPool.load(AppContext.getContext(), R.raw.recite_sound_correct, 1);
    }

    public void playCorrect() {
        // Plays at full volume on both channels, with no loop and at normal rate.
        soundPool.play(correctSoundId, 1, 1, 0, 0, 1);
    }

    public void playError() {
        soundPool.play(errorSoundId, 1, 1, 0, 0, 1);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void release() {
        soundPool.release();
    }
}
