/*
 * Binds ChapterDetailActivity's three view fields from the given root view and clears them again
 * on unbind. findRequiredViewAsType throws an exception naming the field if a view id is missing
 * or the view has the wrong type.
 */
package com.vallenix.android.module.yiliao.keypoint.chapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.yiliao.R;

import butterknife.internal.Utils;

public class ChapterDetailActivity_ViewBinding implements Unbinder {
    private ChapterDetailActivity target;

    public ChapterDetailActivity_ViewBinding(ChapterDetailActivity target, View source) {
        this.target = target;

        target.backIcon = Utils.findRequiredViewAsType(source, R.id.back_icon, "field 'backIcon'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.sectionList = Utils.findRequiredViewAsType(source, R.id.section_list, "field 'sectionList'",
                RecyclerView.class);
    }

    @Override
    public void unbind() {
        ChapterDetailActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backIcon = null;
        target.title = null;
        target.sectionList = null;
    }
}
