/*
 * Gives feedback when a code has been read, with a short tone on the music stream and a short
 * vibration when the device offers a vibrator.
 */
package com.vallenix.android.kyzz.scan;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * The beep and short vibration that tell a code was read.
 */
public class BeepManager {

    private static final int BEEP_MILLIS = 150;
    private static final long VIBRATE_MILLIS = 200L;

    private final Context context;

    public BeepManager(Context context) {
        // Only the application context is kept, so a manager made from an activity does not hold
        // on to that activity.
        this.context = context.getApplicationContext();
    }

    public void playBeepSoundAndVibrate() {
        // A new tone generator at full volume is created on every call.
        ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MILLIS);
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The vibrator service may be missing, so on such devices only the beep plays.
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_MILLIS);
        }
    }
}
