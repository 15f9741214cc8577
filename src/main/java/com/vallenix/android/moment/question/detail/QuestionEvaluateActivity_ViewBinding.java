/*
 * Looks up the evaluation screen's seven views by id in the given source view, checks each against
 * its field type and stores it in the activity's package-private fields. Each lookup is required,
 * so a missing or retyped view fails at binding time.
 */
package com.vallenix.android.moment.question.detail;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;
import com.vallenix.android.ui.RatingBar;

import butterknife.internal.Utils;

public class QuestionEvaluateActivity_ViewBinding implements Unbinder {
    private QuestionEvaluateActivity target;

    public QuestionEvaluateActivity_ViewBinding(QuestionEvaluateActivity target, View source) {
        this.target = target;

        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.scoreBar = Utils.findRequiredViewAsType(source, R.id.score_bar, "field 'scoreBar'", RatingBar.class);
        target.scoreView = Utils.findRequiredViewAsType(source, R.id.score_value, "field 'scoreView'", TextView.class);
        target.scoreInputView = Utils.findRequiredViewAsType(source, R.id.score_input, "field 'scoreInputView'", EditText.class);
        target.submitView = Utils.findRequiredViewAsType(source, R.id.submit_view, "field 'submitView'", TextView.class);
    }

    @Override
    public void unbind() {
        // Only forgets the activity; the view fields filled in the constructor keep their values.
        this.target = null;
    }
}
