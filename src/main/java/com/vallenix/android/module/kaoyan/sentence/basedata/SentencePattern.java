/*
 * A sentence-pattern category shown on the home screen. Its type is compared with the
 * SENTENCE_TYPE_ constants to open the matching sentence list and to pick the event logged on
 * click.
 */
package com.vallenix.android.module.kaoyan.sentence.basedata;

import com.vallenix.android.common.data.BaseData;

public class SentencePattern extends BaseData {
    public static final int SENTENCE_TYPE_SIMPLE = 1;
    public static final int SENTENCE_TYPE_PARALLEL = 2;
    public static final int SENTENCE_TYPE_COMPOUND = 3;

    private static final int HAS_NEW_SENTENCE = 1;
    private int type;
    private String name;
    private String banner;
    private int hasNew;
    private String video;
    private String videoImg;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getBanner() {
        return banner;
    }

    public String getVideo() {
        return video;
    }

    public String getVideoImg() {
        return videoImg;
    }

    /**
     * Only hasNew equal to 1 counts as true. Any other int, including the default 0 when nothing
     * sets the field, reads as false.
     */
    public boolean hasNew() {
        return hasNew == HAS_NEW_SENTENCE;
    }

}
