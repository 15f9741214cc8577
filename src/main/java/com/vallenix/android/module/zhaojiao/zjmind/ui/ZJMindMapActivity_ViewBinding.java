/*
 * Wires the views of a ZJMindMapActivity from its layout into the activity's fields, and clears
 * them again later. The constructor looks up each view by id in the given source view and casts it
 * where the field needs a specific type. unbind later nulls every field so the activity no longer
 * holds the views.
 */
package com.vallenix.android.module.zhaojiao.zjmind.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.vallenix.android.mind.widget.MindMapView;
import com.vallenix.android.module.zhaojiao.zjmind.R;
import com.vallenix.android.module.zhaojiao.zjmind.widget.MindMapPortaitTreeView;

import butterknife.internal.Utils;

public class ZJMindMapActivity_ViewBinding implements Unbinder {
    private ZJMindMapActivity target;

    public ZJMindMapActivity_ViewBinding(ZJMindMapActivity target, View source) {
        this.target = target;

        // findRequiredView fails with the quoted field name when an id is absent from source, so
        // every one of these ids must exist in the layout.
        target.viewMindView = Utils.findRequiredViewAsType(source, R.id.viewMindView, "field 'viewMindView'", MindMapView.class);
        target.viewBack = Utils.findRequiredView(source, R.id.viewBack, "field 'viewBack'");
        target.viewDir = Utils.findRequiredView(source, R.id.viewDir, "field 'viewDir'");
        target.viewPre = Utils.findRequiredViewAsType(source, R.id.viewPre, "field 'viewPre'", TextView.class);
        target.viewNext = Utils.findRequiredViewAsType(source, R.id.viewNext, "field 'viewNext'", TextView.class);
        target.viewRoot = Utils.findRequiredViewAsType(source, R.id.viewRoot, "field 'viewRoot'", ViewGroup.class);

        target.viewTitleMind = Utils.findRequiredViewAsType(source, R.id.viewTitleMind, "field 'viewTitleMind'", TextView.class);
        target.viewPortraitMind = Utils.findRequiredViewAsType(source, R.id.viewPortraitMind, "field 'viewPortraitMind'", MindMapPortaitTreeView.class);
        target.viewStyleChange = Utils.findRequiredView(source, R.id.viewStyleChange, "field 'viewStyleChange'");
        target.viewMore = Utils.findRequiredView(source, R.id.viewMore, "field 'viewMore'");
    }

    @CallSuper
    public void unbind() {
        ZJMindMapActivity target = this.target;
        // A second unbind call throws; target is cleared before the fields, so the binding can be
        // released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewMindView = null;
        target.viewBack = null;
        target.viewDir = null;
        target.viewPre = null;
        target.viewNext = null;
        target.viewRoot = null;
        target.viewPortraitMind = null;
        target.viewTitleMind = null;
        target.viewStyleChange = null;
        target.viewMore = null;
    }
}
