/*
 * Looks up the four views of a JamViewHolder in the given row view and assigns them to its fields,
 * then clears them again on unbind. Each lookup is required, so a missing id or a view of the
 * wrong type fails in the constructor rather than on first use.
 */
package com.vallenix.android.essay.feature.jam.list;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.vallenix.android.essay.module.R;

import butterknife.internal.Utils;

public class JamViewHolder_ViewBinding implements Unbinder {
    private JamViewHolder target;

    public JamViewHolder_ViewBinding(JamViewHolder target, View source) {
        this.target = target;
        target.title = Utils.findRequiredViewAsType(source, R.id.jam_detail_title, "field 'title'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.jam_detail_time, "field 'time'", TextView.class);
        target.enterText = Utils.findRequiredViewAsType(source, R.id.jam_enter_exam, "field 'enterText'", TextView.class);
        target.enterCard = Utils.findRequiredViewAsType(source, R.id.jam_enter_exam_card, "field 'enterCard'", CardView.class);
    }

    @Override
    public void unbind() {
        JamViewHolder target = this.target;
        // A second unbind throws, because the first call drops the target reference. The local
        // copy still lets the fields be nulled after that reference is cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.time = null;
        target.enterText = null;
        target.enterCard = null;
    }
}
