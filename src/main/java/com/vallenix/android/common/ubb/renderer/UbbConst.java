package com.vallenix.android.common.ubb.renderer;

import com.vallenix.android.common.util.UIUtils;

/** Sizes shared by the UBB renderer and the views that hit-test its layout. */
public class UbbConst {

    /** Space before the first glyph of every line. */
    public static final float DEFAULT_INDENT_BEFORE = UIUtils.dip2pix(2);

    /** Space kept free after the last glyph of every line. */
    public static final float DEFAULT_INDENT_AFTER = UIUtils.dip2pix(2);

    /** Default text size, in pixels, when the view was given none. */
    public static final int DEFAULT_TEXT_SIZE = UIUtils.sp2pix(16);

    /** Default text colour. */
    public static final int DEFAULT_TEXT_COLOR = 0xff333333;

    /** Link text colour. */
    public static final int URL_TEXT_COLOR = 0xff3c7cfc;
}
