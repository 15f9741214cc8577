/*
 * Connects the activity's eleven view fields to the views in a source layout and clears them
 * again. The constructor looks up each id and checks its type, failing when a view is missing.
 * unbind nulls every field and may run only once per binding.
 */
package com.vallenix.android.module.kaoyan.account.candidate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.account.R;

import butterknife.internal.Utils;

public class KYSubjectSelectActivity_ViewBinding implements Unbinder {
    private KYSubjectSelectActivity target;

    public KYSubjectSelectActivity_ViewBinding(KYSubjectSelectActivity target, View source) {
        this.target = target;

        // Each lookup fails when the id is missing or the view has another type, so layout and
        // field types must agree.
        target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", ViewGroup.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
        target.headerBgView = Utils.findRequiredViewAsType(source, R.id.header_bg, "field 'headerBgView'", ImageView.class);
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ViewGroup.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
        target.sortTipView = Utils.findRequiredViewAsType(source, R.id.sort_tip, "field 'sortTipView'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.whiteBackBtn = Utils.findRequiredViewAsType(source, R.id.white_back_btn, "field 'whiteBackBtn'", ViewGroup.class);
        target.floatBar = Utils.findRequiredViewAsType(source, R.id.float_bar, "field 'floatBar'", ViewGroup.class);
        target.blackBackBtn = Utils.findRequiredViewAsType(source, R.id.black_back_btn, "field 'blackBackBtn'", ImageView.class);
        target.saveBtn = Utils.findRequiredViewAsType(source, R.id.save_btn, "field 'saveBtn'", TextView.class);
    }

    @Override
    public void unbind() {
        KYSubjectSelectActivity target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing the fields drops the activity's references to its views.
        target.mainContainer = null;
        target.scrollView = null;
        target.headerBgView = null;
        target.contentContainer = null;
        target.listView = null;
        target.sortTipView = null;
        target.recyclerView = null;
        target.whiteBackBtn = null;
        target.floatBar = null;
        target.blackBackBtn = null;
        target.saveBtn = null;

    }
}
