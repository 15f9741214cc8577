/*
 * Describes a rich-text message as an ordered list of elements. Each element carries a type code
 * for text, link or image, its content, a text colour, a jump link and a background colour.
 */
package com.vallenix.android.im.data.custom;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class Style5Info extends BaseData {

    /**
     * The order of the list is the display order of the elements; the list may be null when
     * nothing sets it.
     */
    private List<RichTextElem> contentExt;

    public List<RichTextElem> getContentExt() {
        return contentExt;
    }

    /**
     * Declared as a non-static inner class, so each element holds a reference to an enclosing
     * Style5Info; the static constants are allowed only because they are compile-time int
     * constants.
     */
    public class RichTextElem extends BaseData {
        /**
         * 文本
         */
        public static final int TYPE_TEXT = 1;
        /**
         * url
         */
        public static final int TYPE_URL = 2;
        /**
         * img
         */
        public static final int TYPE_IMG = 3;

        /**
         * 类型
         */
        private int type;
        /**
         * 内容
         */
        private String content;
        /**
         * 文字颜色
         */
        private String color;
        /**
         * 跳转 url
         */
        private String url;
        /**
         * 背景色
         */
        private String backgroundColor;


        /**
         * Expected to equal TYPE_TEXT, TYPE_URL or TYPE_IMG, which decides whether content is read
         * as text, a link or an image; the default of 0 matches none of them.
         */
        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getColor() {
            return color;
        }

        public String getUrl() {
            return url;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }
    }
}
