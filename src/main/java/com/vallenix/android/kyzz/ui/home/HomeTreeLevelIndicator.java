package com.vallenix.android.kyzz.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vallenix.android.common.util.UIUtils;

/**
 * The home tree row's indicator: indented by the keypoint's level, "+" for a collapsed keypoint
 * with children, "-" for an expanded one, "·" for a leaf.
 */
public class HomeTreeLevelIndicator extends TextView {

    public HomeTreeLevelIndicator(Context context) {
        super(context);
    }

    public HomeTreeLevelIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void render(int level, boolean hasChild, boolean expanded, boolean hasParent,
                       boolean parentHasMoreSibling) {
        setPadding(UIUtils.dip2pix(16) * level, 0, 0, 0);
        setText(hasChild ? (expanded ? "-" : "+") : "·");
    }
}
