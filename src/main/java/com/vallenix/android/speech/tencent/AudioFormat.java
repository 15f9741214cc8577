package com.vallenix.android.speech.tencent;

/**
 * The audio container handed to speech recognition.
 */
public enum AudioFormat {
    FormatWav,
    FormatPcm
}
