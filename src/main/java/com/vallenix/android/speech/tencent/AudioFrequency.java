package com.vallenix.android.speech.tencent;

/**
 * The sample rate handed to speech recognition.
 */
public enum AudioFrequency {
    Frequency_8k(8000),
    Frequency_16k(16000);

    private final int hz;

    AudioFrequency(int hz) {
        this.hz = hz;
    }

    public int getHz() {
        return hz;
    }
}
