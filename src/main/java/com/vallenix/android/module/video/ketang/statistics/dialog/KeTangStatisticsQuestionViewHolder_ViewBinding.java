/*
 * Copies the question item view from an inflated row into the holder's package-private field, and
 * clears the field again on unbind. unbind nulls its own target first, so a second call finds
 * nothing and throws instead of passing silently.
 */
package com.vallenix.android.module.video.ketang.statistics.dialog;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;

import butterknife.internal.Utils;

public class KeTangStatisticsQuestionViewHolder_ViewBinding implements Unbinder {
    private KeTangStatisticsQuestionViewHolder target;

    public KeTangStatisticsQuestionViewHolder_ViewBinding(KeTangStatisticsQuestionViewHolder target, View source) {
        this.target = target;
        // Fails with a message naming the field if the id is missing or the view has another
        // class.
        target.questionView = Utils.findRequiredViewAsType(source, R.id.question, "field 'questionView'",
                KeTangStatisticsQuestionItemView.class);
    }

    @Override
    public void unbind() {
        KeTangStatisticsQuestionViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.questionView = null;
    }
}
