/*
 * Holds a media url and description, and reports MEDIA_TYPE from getType regardless of the stored
 * field.
 */
package com.vallenix.android.business.question.data.accessory;

public class MediaAccessory extends Accessory {

    private static final String SUFFIX_M3U8 = "m3u8";
    private static final String SUFFIX_MP3 = "mp3";

    private String url;
    private String desc;

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        // Rewrites an m3u8 address to mp3 in place: "a/b.m3u8" loses its last four characters and
        // becomes "a/b.mp3", and the field keeps the new value for later calls.
        if(url.endsWith(SUFFIX_M3U8)){
            url = url.substring(0,url.length()-4) + SUFFIX_MP3;
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int getType() {
        return MEDIA_TYPE;
    }
}
