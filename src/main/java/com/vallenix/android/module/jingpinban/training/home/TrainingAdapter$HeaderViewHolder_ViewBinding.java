/*
 * Binds the back icon, rounded avatar, name and description fields of a
 * TrainingAdapter.HeaderViewHolder to the header row's views by id, and fails if any is missing or
 * has another type. unbind() clears the target reference before the fields, so a second unbind()
 * call returns without touching the holder.
 */
package com.vallenix.android.module.jingpinban.training.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;
import com.joooonho.SelectableRoundedImageView;

import butterknife.internal.Utils;

public class TrainingAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
    /**
     * Held only between construction and the first unbind().
     */
    private TrainingAdapter.HeaderViewHolder target;

    public TrainingAdapter$HeaderViewHolder_ViewBinding(TrainingAdapter.HeaderViewHolder headerViewHolder, View view) {
        this.target = headerViewHolder;
        headerViewHolder.back = Utils.findRequiredViewAsType(view, R.id.back_icon, "field 'back'", ImageView.class);
        headerViewHolder.avatar = Utils.findRequiredViewAsType(view, R.id.avatar, "field 'avatar'", SelectableRoundedImageView.class);
        headerViewHolder.name = Utils.findRequiredViewAsType(view, R.id.name, "field 'name'", TextView.class);
        headerViewHolder.desc = Utils.findRequiredViewAsType(view, R.id.desc, "field 'desc'", TextView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        TrainingAdapter.HeaderViewHolder headerViewHolder = this.target;
        if (headerViewHolder != null) {
            this.target = null;
            headerViewHolder.back = null;
            headerViewHolder.avatar = null;
            headerViewHolder.name = null;
            headerViewHolder.desc = null;
        }
    }
}
