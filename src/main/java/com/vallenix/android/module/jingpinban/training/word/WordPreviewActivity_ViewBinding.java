/*
 * Binds the required ViewPager2 and QuestionIndexView into WordPreviewActivity's fields, failing
 * if the layout lacks either one. unbind clears both fields and drops the target, so a second call
 * does nothing.
 */
package com.vallenix.android.module.jingpinban.training.word;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.question.common.view.QuestionIndexView;

import butterknife.internal.Utils;

public class WordPreviewActivity_ViewBinding implements Unbinder {
    private WordPreviewActivity target;

    public WordPreviewActivity_ViewBinding(WordPreviewActivity target, View source) {
        this.target = target;

        // The text argument names the field in the error thrown when the view is missing or of
        // another type.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager2.class);
        target.questionIndexView = Utils.findRequiredViewAsType(source, R.id.question_index, "field 'questionIndexView'",
                QuestionIndexView.class);
    }

    @Override
    public void unbind() {
        WordPreviewActivity target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        // Both fields are cleared, so the activity keeps no view references once unbound.
        target.viewPager = null;
        target.questionIndexView = null;
    }
}
