/*
 * Binds the solution activity's four toolbar views and its pager from a root view by id, and
 * clears them again in unbind.
 */
package com.vallenix.android.module.kaoyan.camp.exercise.solution;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.gwy.question.R;

import butterknife.internal.Utils;

public class KYCampSolutionActivity_ViewBinding implements Unbinder {
    private KYCampSolutionActivity target;

    /**
     * Each lookup fails with the quoted field name in its message if the id is missing from the
     * layout, or if the view is not of the requested type.
     */
    public KYCampSolutionActivity_ViewBinding(KYCampSolutionActivity target, View view) {
        this.target = target;
        target.barDownload = Utils.findRequiredView(view, R.id.question_bar_download, "field 'barDownload'");
        target.answerCardView = Utils.findRequiredViewAsType(view, R.id.question_bar_answercard, "field 'answerCardView'", ImageView.class);
        target.favoriteView = Utils.findRequiredViewAsType(view, R.id.question_bar_favorite, "field 'favoriteView'", ImageView.class);
        target.moreView = Utils.findRequiredViewAsType(view, R.id.question_bar_more, "field 'moreView'", ImageView.class);
        target.viewPager = Utils.findRequiredViewAsType(view, R.id.solution_view_pager, "field 'viewPager'", ViewPager.class);
    }

    // Releases the views bound in the constructor.
    @Override
    public void unbind() {
        KYCampSolutionActivity target = this.target;
        if (target == null) {
            return;
        }
        // The target is cleared before the fields, so a second unbind returns early at the null
        // check.
        this.target = null;
        target.barDownload = null;
        target.answerCardView = null;
        target.favoriteView = null;
        target.moreView = null;
        target.viewPager = null;
    }
}
