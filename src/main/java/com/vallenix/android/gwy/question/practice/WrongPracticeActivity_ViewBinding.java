/*
 * Binds the toolbar, pager and index views of WrongPracticeActivity by id. The constructor fills
 * each annotated field through findRequiredViewAsType, which fails when a view is missing or of
 * the wrong type. unbind clears those fields and the target, and a second unbind throws.
 */
package com.vallenix.android.gwy.question.practice;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.gwy.question.R;
import com.vallenix.android.question.common.view.QuestionIndexView;

import butterknife.internal.Utils;

public class WrongPracticeActivity_ViewBinding implements Unbinder {
    private WrongPracticeActivity target;

    public WrongPracticeActivity_ViewBinding(WrongPracticeActivity target, View source) {
        this.target = target;

        target.scratchView = Utils.findRequiredViewAsType(source, R.id.question_bar_scratch, "field 'scratchView'", ImageView.class);
        target.deleteView = Utils.findRequiredViewAsType(source, R.id.question_bar_delete, "field 'deleteView'", ImageView.class);
        target.favoriteView = Utils.findRequiredViewAsType(source, R.id.question_bar_favorite, "field 'favoriteView'", ImageView.class);
        target.menuView = Utils.findRequiredViewAsType(source, R.id.question_bar_more, "field 'menuView'", ImageView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.solution_view_pager, "field 'viewPager'", ViewPager.class);
        target.questionIndex = Utils.findRequiredViewAsType(source, R.id.question_index, "field 'questionIndex'", QuestionIndexView.class);
    }

    @Override
    public void unbind() {
        WrongPracticeActivity target = this.target;
        // A null target means unbind already ran, so a repeat call is rejected rather than
        // silently ignored.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.scratchView = null;
        target.deleteView = null;
        target.favoriteView = null;
        target.menuView = null;
        target.viewPager = null;
        target.questionIndex = null;
    }

}
