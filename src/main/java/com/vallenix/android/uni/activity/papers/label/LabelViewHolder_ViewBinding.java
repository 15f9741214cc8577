/*
 * Binds and releases the three text views of a LabelViewHolder. The constructor finds the title,
 * difficulty and count views in the source view and assigns them; unbind clears them and may run
 * only once.
 */
package com.vallenix.android.uni.activity.papers.label;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.vallenix.android.uni.R;

import butterknife.internal.Utils;

public class LabelViewHolder_ViewBinding implements Unbinder {
    private LabelViewHolder target;

    public LabelViewHolder_ViewBinding(LabelViewHolder target, View source) {
        this.target = target;

        // Throws if an id is absent from the row layout or does not belong to a TextView.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
        target.difficultyView = Utils.findRequiredViewAsType(source, R.id.difficulty, "field 'difficultyView'", TextView.class);
        target.countView = Utils.findRequiredViewAsType(source, R.id.count, "field 'countView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LabelViewHolder target = this.target;
        // Only the first unbind succeeds; later calls throw because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleView = null;
        target.difficultyView = null;
        target.countView = null;
    }
}
