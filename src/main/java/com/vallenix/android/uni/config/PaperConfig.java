/*
 * Holds the configured order of paper lists as an array of PaperListType values, each with a fixed
 * display label. The array stays null until it is set or mapped.
 */
package com.vallenix.android.uni.config;

import com.vallenix.android.common.data.BaseData;

public class PaperConfig extends BaseData {
    private PaperListType[] paperLists;

    public PaperListType[] getPaperLists() {
        return paperLists;
    }

    public void setPaperLists(PaperListType[] paperLists) {
        this.paperLists = paperLists;
    }

    public static enum PaperListType {
        RECOMMEND("推荐真题"),
        ALL("全部真题");

        PaperListType(String name) {
            this.name = name;
        }

        /**
         * Set only by the constant's constructor. getName returns the label given in the constant
         * list above.
         */
        String name;

        public final String getName() {
            return name;
        }
    }
}
