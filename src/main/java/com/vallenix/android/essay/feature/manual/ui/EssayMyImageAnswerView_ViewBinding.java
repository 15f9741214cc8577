/*
 * Assigns the answer view's no-answer text and image grid from a source view by id, and nulls both
 * fields on unbind.
 */
package com.vallenix.android.essay.feature.manual.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.essay.module.R;

import butterknife.internal.Utils;

public class EssayMyImageAnswerView_ViewBinding implements Unbinder {
    private EssayMyImageAnswerView target;

    public EssayMyImageAnswerView_ViewBinding(EssayMyImageAnswerView target, View source) {
        this.target = target;

        target.noAnswerView = Utils.findRequiredViewAsType(source, R.id.no_answer, "field 'noAnswerView'", TextView.class);
        target.myImagesAnswerView = Utils.findRequiredViewAsType(source, R.id.my_images_answer, "field 'myImagesAnswerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        EssayMyImageAnswerView target = this.target;
        // A repeated unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.noAnswerView = null;
        target.myImagesAnswerView = null;
    }
}
