/*
 * Fills the five bound fields of QuestionIndexView, including the shadow layout, from the inflated
 * layout by ID, and sets them back to null on unbind.
 */
package com.vallenix.android.question.common.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.question.common.R;
import com.vallenix.android.ui.RoundCornerShadowLayout;

import butterknife.internal.Utils;

public class QuestionIndexView_ViewBinding implements Unbinder {

    private QuestionIndexView target;

    public QuestionIndexView_ViewBinding(QuestionIndexView target, View view) {
        this.target = target;
        // findRequiredViewAsType throws when an ID is missing or its view has an unexpected type,
        // so binding fails at once instead of leaving a null field for later use.
        target.titleView = Utils.findRequiredViewAsType(view, R.id.question_index_bar_title, "field 'titleView'", TextView.class);
        target.indexView = Utils.findRequiredViewAsType(view, R.id.question_index_bar_index, "field 'indexView'", TextView.class);
        target.indexTotalView = Utils.findRequiredViewAsType(view, R.id.question_index_bar_total, "field 'indexTotalView'", TextView.class);
        target.indexIcon = Utils.findRequiredViewAsType(view, R.id.question_index_bar_icon, "field 'indexIcon'", ImageView.class);
        target.shadowLayout = Utils.findRequiredViewAsType(view, R.id.shadow_layout, "field 'shadowLayout'", RoundCornerShadowLayout.class);
    }

    @Override
    public void unbind() {
        QuestionIndexView target = this.target;
        // After the first unbind, target is null and further calls return at once.
        if (target == null) {
            return;
        }
        // The reference is dropped before the fields are cleared, so the binding no longer holds
        // the view.
        this.target = null;

        target.titleView = null;
        target.indexView = null;
        target.indexTotalView = null;
        target.indexIcon = null;
        target.shadowLayout = null;
    }

}
