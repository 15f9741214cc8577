/*
 * Finds a ThemeItemViewHolder's content and type text views by id in its row view, failing if
 * either is missing or not a TextView, and clears both fields on the first unbind.
 */
package com.vallenix.android.module.jingpinban.reservation.subjects;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;

import butterknife.internal.Utils;

public class ThemeListAdapter$ThemeItemViewHolder_ViewBinding implements Unbinder {

    private ThemeListAdapter.ThemeItemViewHolder target;

    public ThemeListAdapter$ThemeItemViewHolder_ViewBinding(ThemeListAdapter.ThemeItemViewHolder themeItemViewHolder, View view) {
        this.target = themeItemViewHolder;
        themeItemViewHolder.content = Utils.findRequiredViewAsType(view, R.id.content, "field 'content'", TextView.class);
        themeItemViewHolder.type = Utils.findRequiredViewAsType(view, R.id.type, "field 'type'", TextView.class);
    }

    @Override
    public void unbind() {
        ThemeListAdapter.ThemeItemViewHolder themeItemViewHolder = this.target;
        // target becomes null on the first unbind, so later calls leave the holder as it is.
        if (themeItemViewHolder == null) {
            return;
        }
        this.target = null;
        themeItemViewHolder.content = null;
        themeItemViewHolder.type = null;
    }

}
