/*
 * Binds six views of KeypointBookActivity from the root view, each one required: a missing id or a
 * wrong type throws an exception that names the field. unbind sets those fields and the target
 * reference to null.
 */
package com.vallenix.android.module.yiliao.keypoint.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.yiliao.R;

import butterknife.internal.Utils;

public class KeypointBookActivity_ViewBinding implements Unbinder {
    private KeypointBookActivity target;

    public KeypointBookActivity_ViewBinding(KeypointBookActivity target, View source) {
        this.target = target;

        target.backIcon = Utils.findRequiredViewAsType(source, R.id.back_icon, "field 'backIcon'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.favoriteIcon = Utils.findRequiredViewAsType(source, R.id.favorite_icon, "field 'favoriteIcon'",
                ImageView.class);
        target.favoriteText = Utils.findRequiredViewAsType(source, R.id.favorite_text, "field 'favoriteText'",
                TextView.class);
        // markedEmptyView is bound as a plain View, so no type is checked.
        target.markedEmptyView = Utils.findRequiredView(source, R.id.marked_empty_view, "field 'markedEmptyView'");
        target.chapterList = Utils.findRequiredViewAsType(source, R.id.keypoint_list, "field 'chapterList'",
                RecyclerView.class);
    }

    @Override
    public void unbind() {
        KeypointBookActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backIcon = null;
        target.title = null;
        target.favoriteIcon = null;
        target.favoriteText = null;
        target.markedEmptyView = null;
        target.chapterList = null;
    }
}
