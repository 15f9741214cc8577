/*
 * Binds the note input page's six views from its layout into ZJMindNoteFragment fields and
 * releases them in unbind.
 */
package com.vallenix.android.module.zhaojiao.zjmind.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.vallenix.android.module.zhaojiao.zjmind.R;

import butterknife.internal.Utils;

public class ZJMindNoteFragment_ViewBinding implements Unbinder {
    private ZJMindNoteFragment target;

    /**
     * Lookups run against source, the inflated fragment view. The EditText, ImageView, TextView
     * and ViewGroup fields are cast to their declared types, and the other two are kept as plain
     * View.
     */
    public ZJMindNoteFragment_ViewBinding(ZJMindNoteFragment target, View source) {
        this.target = target;

        target.closeView = Utils.findRequiredViewAsType(source, R.id.input_close, "field 'closeView'", ImageView.class);
        target.confirmView = Utils.findRequiredView(source, R.id.input_confirm, "field 'confirmView'");
        target.editView = Utils.findRequiredViewAsType(source, R.id.input_edit, "field 'editView'", EditText.class);
        target.lenView = Utils.findRequiredViewAsType(source, R.id.text_length, "field 'lenView'", TextView.class);
        target.scenceRoot = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'scenceRoot'", ViewGroup.class);
        target.senceView = Utils.findRequiredView(source, R.id.content, "field 'senceView'");
    }

    @CallSuper
    public void unbind() {
        ZJMindNoteFragment target = this.target;
        // Throws if unbind already ran, because target is nulled before the fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.closeView = null;
        target.confirmView = null;
        target.editView = null;
        target.lenView = null;
        target.scenceRoot = null;
        target.senceView = null;
    }
}
