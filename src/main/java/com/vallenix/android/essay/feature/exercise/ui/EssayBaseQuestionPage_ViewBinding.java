/*
 * Assigns the five view fields of EssayBaseQuestionPage from a root view by id: tab layout,
 * ViewPager, title container, title text and position text. Each lookup throws an exception naming
 * the field if the id is missing or the view has another type. The page therefore fails at bind
 * time rather than on first use.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.essay.module.R;
import com.vallenix.android.ui.tablayout.TabLayout;

import butterknife.internal.Utils;

public class EssayBaseQuestionPage_ViewBinding implements Unbinder {
    private EssayBaseQuestionPage target;

    public EssayBaseQuestionPage_ViewBinding(EssayBaseQuestionPage essayBaseQuestionPage, View view) {
        this.target = essayBaseQuestionPage;
        essayBaseQuestionPage.tabLayout = Utils.findRequiredViewAsType(view, R.id.question_tab_layout, "field 'tabLayout'", TabLayout.class);
        essayBaseQuestionPage.viewPager = Utils.findRequiredViewAsType(view, R.id.question_view_pager, "field 'viewPager'", ViewPager.class);
        essayBaseQuestionPage.questionTitleContainer = Utils.findRequiredViewAsType(view, R.id.question_title_container, "field 'questionTitleContainer'", ViewGroup.class);
        essayBaseQuestionPage.questionTitleView = Utils.findRequiredViewAsType(view, R.id.question_title_view, "field 'questionTitleView'", TextView.class);
        essayBaseQuestionPage.questionPositionView = Utils.findRequiredViewAsType(view, R.id.question_position_view, "field 'questionPositionView'", TextView.class);
    }

    @Override
    public void unbind() {
        // Only the stored page reference is cleared, and the page's fields stay set. A second call
        // throws IllegalStateException.
        EssayBaseQuestionPage target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
    }
}
