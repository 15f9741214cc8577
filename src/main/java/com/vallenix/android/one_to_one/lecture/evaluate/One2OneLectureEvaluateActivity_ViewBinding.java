/*
 * Looks up the four views of the evaluate screen in the given root view and stores them in the
 * activity's annotated fields. Each lookup is required and type-checked, so a missing id or a view
 * of another type throws here, with the field name in the message. unbind leaves every field set.
 */
package com.vallenix.android.one_to_one.lecture.evaluate;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.one_to_one.R;
import com.vallenix.android.ui.RatingBar;

import butterknife.internal.Utils;

public class One2OneLectureEvaluateActivity_ViewBinding implements Unbinder {
    private One2OneLectureEvaluateActivity target;

    public One2OneLectureEvaluateActivity_ViewBinding(
            One2OneLectureEvaluateActivity target, View source) {
        this.target = target;

        target.scoreBar = Utils.findRequiredViewAsType(source,
                R.id.score_bar, "field 'scoreBar'", RatingBar.class);
        target.scoreView = Utils.findRequiredViewAsType(source,
                R.id.score_value, "field 'scoreView'", TextView.class);
        target.scoreInputView = Utils.findRequiredViewAsType(source,
                R.id.score_input, "field 'scoreInputView'", EditText.class);
        target.submitView = Utils.findRequiredViewAsType(source,
                R.id.submit_view, "field 'submitView'", TextView.class);
    }

    @Override
    public void unbind() {}
}
