package com.vallenix.truman.engine;

import com.vallenix.android.module.video.data.MediaInfo;
import com.vallenix.android.module.video.data.Ticket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the older app's native offline playback engine behind OfflinePlay, which can't be
 * had: with this shadow the test host takes OfflinePlay's native calls and answers 0, rendering
 * nothing. It keeps the callback and storage callback the screen registers, the ticket it opens the
 * media with and the play/pause/seek calls, and can report the media's info through the callback.
 */
@Implements(OfflinePlay.class)
public class ShadowOfflinePlay {
    private Callback callback;
    private StorageCallback storage;
    private Ticket ticket;
    private int progress;
    private final List<String> calls = new ArrayList<>();

    @Implementation
    protected void registerCallback(Callback cb) {
        callback = cb;
    }

    @Implementation
    protected void registerStorageCallback(StorageCallback cb) {
        storage = cb;
    }

    @Implementation
    protected int openMedia(Ticket t) {
        ticket = t;
        return 0;
    }

    @Implementation
    protected int play() {
        calls.add("play");
        return 0;
    }

    @Implementation
    protected int pause() {
        calls.add("pause");
        return 0;
    }

    @Implementation
    protected int seek(int time) {
        calls.add("seek " + time);
        return 0;
    }

    @Implementation
    protected int getPlayProgress() {
        return progress;
    }

    public Ticket getTicket() {
        return ticket;
    }

    public StorageCallback getStorage() {
        return storage;
    }

    public List<String> getCalls() {
        return calls;
    }

    public void reportMediaInfo(MediaInfo info) {
        callback.onMediaInfo(info);
    }
}
