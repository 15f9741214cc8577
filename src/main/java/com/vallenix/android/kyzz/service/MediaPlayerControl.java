package com.vallenix.android.kyzz.service;

/**
 * Plays one audio url at a time for the solution pages' audio sections.
 */
public interface MediaPlayerControl {

    /** Whether the player can be used at all; the audio section hides when it cannot. */
    boolean isLibsReady();

    /** Whether the player holds this url (prepared or preparing). */
    boolean isHandling(String url);

    boolean isPrepared(String url);

    /** Drops the current url and starts preparing this one. */
    void prepare(String url);

    void start();

    void pause();

    void seekTo(int position);

    int getDuration();

    int getCurrentPosition();

    int getBufferPercentage();

    void setMediaPlayerStateChangedListener(MediaPlayService.OnMediaPlayerStateChangedListener listener);
}
