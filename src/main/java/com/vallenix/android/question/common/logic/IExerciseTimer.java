package com.vallenix.android.question.common.logic;

import androidx.lifecycle.MutableLiveData;

/**
 * Exercise timer. Ticks are published as Integer values through getTickObservable.
 */
public interface IExerciseTimer {

    void start();

    void startFrom(int startSeconds);

    void pause();

    void setDuration(int duration);

    void stop();

    MutableLiveData<Integer> getTickObservable();

    State getState();

    enum State {
        IDLE,
        RUNNING,
        PAUSE,
    }

    int getElapsedSeconds();

    /** The timers resume from the remaining time in stop(); resume is that call by its name. */
    default void resume() {
        stop();
    }
}
