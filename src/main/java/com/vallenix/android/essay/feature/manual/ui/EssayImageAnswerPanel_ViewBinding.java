/*
 * Looks up the panel's grid, demo icon and demo text by id under a source view and assigns them to
 * its fields. unbind clears them again and throws if called a second time.
 */
package com.vallenix.android.essay.feature.manual.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.essay.module.R;

import butterknife.internal.Utils;

public class EssayImageAnswerPanel_ViewBinding implements Unbinder {

    private EssayImageAnswerPanel target;

    public EssayImageAnswerPanel_ViewBinding(EssayImageAnswerPanel target, View source) {
        this.target = target;

        target.myImagesAnswerView = Utils.findRequiredViewAsType(source, R.id.my_images_answer, "field 'myImagesAnswerView'", RecyclerView.class);
        target.demoIconView = Utils.findRequiredViewAsType(source, R.id.demo_icon, "field 'demoIconView'", ImageView.class);
        target.demoTextView = Utils.findRequiredViewAsType(source, R.id.demo_text, "field 'demoTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        EssayImageAnswerPanel target = this.target;
        // target is null after the first unbind, so calling it again fails here instead of
        // clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.myImagesAnswerView = null;
        target.demoIconView = null;
        target.demoTextView = null;
    }
}
