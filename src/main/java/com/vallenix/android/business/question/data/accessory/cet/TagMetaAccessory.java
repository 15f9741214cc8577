/*
 * Holds a list of TagMeta entries. Each entry has a startPos/endPos pair, a content string, a
 * location, a showType, a textStyle and an owning materialId, all ints apart from the string
 * content and the long id. Unlike the other accessories here, TagMeta has setters, so entries can
 * be changed after they are created.
 */
package com.vallenix.android.business.question.data.accessory.cet;

import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class TagMetaAccessory extends Accessory {
    private List<TagMeta> tagMetas;

    public List<TagMeta> getTagMetas() {
        return tagMetas;
    }

    public static class TagMeta extends BaseData {
        /**
         * Values meant for showType.
         */
        public static final int SHOW_TYPE_DIRECTIVE = 1;
        public static final int SHOW_TYPE_TIP = 2;
        public static final int SHOW_TYPE_SOLUTION = 3;
        /**
         * Values meant for textStyle.
         */
        public static final int TEXT_STYLE_SPACE = 1;
        public static final int TEXT_STYLE_COLOR = 2;
        public static final int TEXT_STYLE_UNDERLINE = 3;
        /**
         * Values meant for location.
         */
        public static final int LOCATION_MATERIAL = 1;
        public static final int LOCATION_QUESTION = 2;
        public static final int LOCATION_SOLUTION = 3;
        public final static int UNDERLINE_TYPE_NORAML = 0;
        public final static int UNDERLINE_TYPE_LOCATE_SENTENCE = 1;  //定位句的下划线

        /**
         * Stored as given; nothing checks that startPos is at most endPos, or that either one
         * falls inside any text.
         */
        private int startPos;
        private int endPos;
        private String content;
        private int location;
        private int showType;
        private int textStyle;
        private long materialId;

        public int getStartPos() {
            return startPos;
        }

        public void setStartPos(int startPos) {
            this.startPos = startPos;
        }

        public int getEndPos() {
            return endPos;
        }

        public void setEndPos(int endPos) {
            this.endPos = endPos;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getLocation() {
            return location;
        }

        public void setLocation(int location) {
            this.location = location;
        }

        public int getShowType() {
            return showType;
        }

        public void setShowType(int showType) {
            this.showType = showType;
        }

        public int getTextStyle() {
            return textStyle;
        }

        public void setTextStyle(int textStyle) {
            this.textStyle = textStyle;
        }

        public long getMaterialId() {
            return materialId;
        }

        public void setMaterialId(long materialId) {
            this.materialId = materialId;
        }
    }

}
