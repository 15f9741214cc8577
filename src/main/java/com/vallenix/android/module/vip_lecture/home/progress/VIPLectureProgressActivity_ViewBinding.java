/*
 * Binds the progress activity's three view fields from a source view and clears them on unbind.
 * The constructor looks up each id with ButterKnife's required-view helper, which fails when a
 * view is missing or has the wrong type. unbind nulls the fields and then its own target, so a
 * second call returns at the null check.
 */
package com.vallenix.android.module.vip_lecture.home.progress;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip_lecture.R;

import butterknife.internal.Utils;

public class VIPLectureProgressActivity_ViewBinding implements Unbinder {

    private VIPLectureProgressActivity target;

    public VIPLectureProgressActivity_ViewBinding(VIPLectureProgressActivity target, View source) {
        this.target = target;

        target.rootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", ViewGroup.class);
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ViewGroup.class);
        target.progressRecyclerView = Utils.findRequiredViewAsType(source, R.id.progress_recycler_view, "field 'progressRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        if (target == null) {
            return;
        }
        target.rootContainer = null;
        target.contentContainer = null;
        target.progressRecyclerView = null;
        target = null;
    }
}
