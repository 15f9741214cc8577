/*
 * Binds the single exam image of ExamExperienceCollapseViewHolder from its inflated layout and
 * clears it on unbind. The lookup throws if the id is missing or is not an ImageView. unbind nulls
 * target before the field, so a second call throws.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class ExamExperienceCollapseViewHolder_ViewBinding implements Unbinder {
    private ExamExperienceCollapseViewHolder target;

    public ExamExperienceCollapseViewHolder_ViewBinding(ExamExperienceCollapseViewHolder target,
            View source) {
        this.target = target;

        target.examView = Utils.findRequiredViewAsType(source, R.id.exam_view, "field 'examView'", ImageView.class);
    }

    @Override
    public void unbind() {
        ExamExperienceCollapseViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.examView = null;
    }
}
