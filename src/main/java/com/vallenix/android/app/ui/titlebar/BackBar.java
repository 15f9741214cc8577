/*
 * Base for title bars that share a back action. goBack asks the hosting Activity to handle back,
 * and subclasses call it when their listener does not take the tap.
 */
package com.vallenix.android.app.ui.titlebar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

abstract class BackBar extends TopBar {

    public BackBar(Context context) {
        super(context);
    }

    public BackBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 默认返回事件处理接口，处理标题栏或子类返回按钮
     */
    public boolean goBack() {
        Context context = getContext();
        // Returns false and does nothing when the view's context is not an Activity, for example a
        // wrapped context.
        if (context != null && context instanceof Activity) {
            ((Activity) context).onBackPressed();
            return true;
        }
        return false;
    }
}
