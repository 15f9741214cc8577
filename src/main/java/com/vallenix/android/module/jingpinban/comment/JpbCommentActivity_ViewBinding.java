/*
 * Fills the activity's pager field from the view with id comment_viewpager, which must exist and
 * be a SingleWayViewPager, and clears it on unbind.
 */
package com.vallenix.android.module.jingpinban.comment;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.ui.viewpager.SingleWayViewPager;

import butterknife.internal.Utils;

public class JpbCommentActivity_ViewBinding implements Unbinder {
    private JpbCommentActivity target;

    public JpbCommentActivity_ViewBinding(JpbCommentActivity target, View source) {
        this.target = target;

        target.commentViewPager = Utils.findRequiredViewAsType(source, R.id.comment_viewpager, "field 'commentViewPager'", SingleWayViewPager.class);
    }

    @Override
    public void unbind() {
        JpbCommentActivity target = this.target;
        // A second unbind throws, because the first one nulls the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.commentViewPager = null;
    }
}
