/*
 * Connects the question holder's two tab labels and its inner pager to the layout views by id.
 * unbind sets those three fields back to null, and it can be run only once per binding.
 */
package com.vallenix.android.module.interview_jams.leader_less.kao_ti;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_jams.R;

import butterknife.internal.Utils;

public class KaoTiQuestionViewHolder_ViewBinding implements Unbinder {
    private KaoTiQuestionViewHolder target;

    public KaoTiQuestionViewHolder_ViewBinding(KaoTiQuestionViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing from the layout or its view has a different type
        // than the field.
        target.switchMaterial = Utils.findRequiredViewAsType(source, R.id.switch_material, "field 'switchMaterial'", TextView.class);
        target.switchQuestion = Utils.findRequiredViewAsType(source, R.id.switch_question, "field 'switchQuestion'", TextView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager2.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        KaoTiQuestionViewHolder target = this.target;
        // A second unbind throws, because target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.switchMaterial = null;
        target.switchQuestion = null;
        target.viewPager = null;
    }
}
