/*
 * Listening audio attachment; the constructor sets type to ENGLISH_AUDIO_TYPE so every instance
 * reports its kind.
 */
package com.vallenix.android.business.question.data.accessory;

/**
 * 英语听力音频：地址与时长
 */
public class AudioAccessory extends Accessory {

    public String url;
    public long duration;

    public AudioAccessory() {
        this.type = ENGLISH_AUDIO_TYPE;
    }
}
