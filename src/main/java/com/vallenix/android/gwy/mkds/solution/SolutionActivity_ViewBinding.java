/*
 * Binds the solution screen's views into SolutionActivity's fields and clears them again. The
 * constructor looks up each id under the given source view as a required view, casting it to the
 * field's type where the field is not a plain View. unbind nulls every field and drops the target,
 * so a second call throws IllegalStateException.
 */
package com.vallenix.android.gwy.mkds.solution;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.view.QuestionIndexView;

import butterknife.internal.Utils;

public class SolutionActivity_ViewBinding implements Unbinder {
    private SolutionActivity target;

    public SolutionActivity_ViewBinding(SolutionActivity target, View source) {
        this.target = target;

        // barDownload is declared as a plain View, so it uses the uncast lookup.
        target.barDownload = Utils.findRequiredView(source, R.id.question_bar_download, "field 'barDownload'");
        target.answerCardView = Utils.findRequiredViewAsType(source, R.id.question_bar_answercard, "field 'answerCardView'", ImageView.class);
        target.favoriteView = Utils.findRequiredViewAsType(source, R.id.question_bar_favorite, "field 'favoriteView'", ImageView.class);
        target.moreView = Utils.findRequiredViewAsType(source, R.id.question_bar_more, "field 'moreView'", ImageView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.solution_view_pager, "field 'viewPager'", ViewPager.class);
        target.questionIndex = Utils.findRequiredViewAsType(source, R.id.question_index, "field 'questionIndex'", QuestionIndexView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field is nulled before the views are cleared,
        // which makes the null check above reject any repeat call.
        SolutionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.barDownload = null;
        target.answerCardView = null;
        target.favoriteView = null;
        target.moreView = null;
        target.viewPager = null;
        target.questionIndex = null;
    }
}
