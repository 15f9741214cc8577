/*
 * One reddot item (id, icon key, style, content) plus FlagItemRsp, the response wrapper that Gson
 * fills from the JSON key redDotItems.
 */
package com.vallenix.android.module.home.tiku.flag;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FlagItem extends BaseData {

    /**
     * The style values this class names, for comparison with getStyle.
     */
    public static final String STYLE_DEFAULT = "DEFAULT";
    public static final String STYLE_TEXT = "TEXT";

    private int id;
    private String iconKey;
    private String style;
    private String content;

    public int getId() {
        return id;
    }

    public String getIconKey() {
        return iconKey;
    }

    public String getStyle() {
        return style;
    }

    public String getContent() {
        return content;
    }

    public static class FlagItemRsp extends BaseData {
        /**
         * Gson maps the JSON key redDotItems onto this field instead of using the field's own
         * name.
         */
        @SerializedName("redDotItems")
        private List<FlagItem> flagItems;

        /**
         * Returns null when the response has no redDotItems key, because Gson leaves the field
         * unset.
         */
        public List<FlagItem> getFlagItems() {
            return flagItems;
        }
    }
}
