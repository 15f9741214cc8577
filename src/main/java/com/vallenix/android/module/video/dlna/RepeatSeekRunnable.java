/*
 * One tick of a held seek button. It adds the direction to the listener's accumulated seconds and
 * schedules itself again 66 ms later. It then previews the position shifted by the accumulated
 * seconds.
 */
package com.vallenix.android.module.video.dlna;

class RepeatSeekRunnable implements Runnable {

    final SeekTouchListener listener;

    RepeatSeekRunnable(SeekTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.accumulatedSeek += listener.direction;
        // Rescheduling happens before the preview, so ticks continue until SeekTouchListener
        // removes this callback on release.
        listener.seekView.postDelayed(this, 66);

        long seconds = System.currentTimeMillis() - listener.controller.getStartTime();
        // With 90000 ms elapsed since start and an accumulated 5, the preview is (90000 + 5000) /
        // 1000 = 95 seconds.
        long offset = listener.accumulatedSeek * 1000;
        listener.activity.updateProgress((seconds + offset) / 1000, listener.activity.mediaInfo.getDuration() / 1000);
    }
}
