/*
 * Connects FundActivity's seven view fields to views found by id in the source view, and nulls
 * them again on unbind. Every lookup is required, so a missing id or a wrong type fails at bind
 * time, labelled with the quoted field name. Each binding can be unbound once; a second call
 * throws.
 */
package com.vallenix.android.moment.post.homepage.fund;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class FundActivity_ViewBinding implements Unbinder {
    private FundActivity target;

    public FundActivity_ViewBinding(FundActivity target, View source) {
        this.target = target;

        target.unsettledValue = Utils.findRequiredViewAsType(source, R.id.unsettled_value,
                "field 'unsettledValue'", TextView.class);
        target.settledValue = Utils.findRequiredViewAsType(source, R.id.settled_value,
                "field 'settledValue'", TextView.class);
        // The help icon is the only ImageView; the other six fields are TextViews.
        target.fundQAView = Utils.findRequiredViewAsType(source, R.id.fund_qa_view,
                "field 'fundQAView'", ImageView.class);
        target.settledAnswerFundValue = Utils.findRequiredViewAsType(source,
                R.id.settled_answer_fund_value, "field 'settledAnswerFundValue'", TextView.class);
        target.settledFocusFundValue = Utils.findRequiredViewAsType(source, R.id.settled_focus_fund_value,
                "field 'settledFocusFundValue'", TextView.class);
        target.settledEssenceFundValue = Utils.findRequiredViewAsType(source,
                R.id.settled_essence_fund_value, "field 'settledEssenceFundValue'",
                TextView.class);
        target.settledOtherFundValue = Utils.findRequiredViewAsType(source, R.id.settled_other_fund_value,
                "field 'settledOtherFundValue'", TextView.class);
    }

    @Override
    public void unbind() {
        FundActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes any repeat unbind hit the exception above.
        this.target = null;

        target.unsettledValue = null;
        target.settledValue = null;
        target.fundQAView = null;
        target.settledAnswerFundValue = null;
        target.settledFocusFundValue = null;
        target.settledEssenceFundValue = null;
        target.settledOtherFundValue = null;
    }
}
