/*
 * Binds the see-all view of ExamExperienceHeaderViewHolder and clears it on unbind. It uses the
 * untyped lookup because the field is a plain View, but that lookup still throws when the id is
 * absent. Unbinding twice throws.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class ExamExperienceHeaderViewHolder_ViewBinding implements Unbinder {
    private ExamExperienceHeaderViewHolder target;

    public ExamExperienceHeaderViewHolder_ViewBinding(ExamExperienceHeaderViewHolder target,
            View source) {
        this.target = target;

        target.seeAll = Utils.findRequiredView(source, R.id.see_all, "field 'seeAll'");
    }

    @Override
    public void unbind() {
        ExamExperienceHeaderViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.seeAll = null;
    }
}
