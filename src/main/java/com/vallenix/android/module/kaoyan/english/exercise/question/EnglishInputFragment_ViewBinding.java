/*
 * Binds the input fragment's six annotated views from its inflated layout by id and clears them
 * again on unbind.
 */
package com.vallenix.android.module.kaoyan.english.exercise.question;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.english.exercise.R;

import butterknife.internal.Utils;

public class EnglishInputFragment_ViewBinding implements Unbinder {
    private EnglishInputFragment target;

    public EnglishInputFragment_ViewBinding(EnglishInputFragment target, View source) {
        this.target = target;

        // A missing view throws an exception whose message names the field being bound.
        target.maskView = Utils.findRequiredView(source, R.id.input_mask, "field 'maskView'");
        target.contentView = Utils.findRequiredView(source, R.id.input_content, "field 'contentView'");
        // The AsType variant also casts the found view to the field's type.
        target.collapseView = Utils.findRequiredViewAsType(source, R.id.input_collapse, "field 'collapseView'", ImageView.class);
        target.confirmView = Utils.findRequiredView(source, R.id.input_confirm, "field 'confirmView'");
        target.editView = Utils.findRequiredViewAsType(source, R.id.input_edit, "field 'editView'", EditText.class);
        target.cameraView = Utils.findRequiredView(source, R.id.input_camera, "field 'cameraView'");
    }

    @Override
    public void unbind() {
        EnglishInputFragment target = this.target;
        // Since target is nulled at the end of the first call, a second unbind returns here and
        // changes nothing.
        if (target == null) {
            return;
        }
        this.target = null;

        target.maskView = null;
        target.contentView = null;
        target.collapseView = null;
        target.confirmView = null;
        target.editView = null;
        target.cameraView = null;
    }
}
