/*
 * Binds the ten view fields of a RewardedTaskItem row to views found by id under source. Every
 * field except cardBg is cast to its declared type, among them StepProgressView and SVGAImageView.
 * unbind nulls all ten and releases the target.
 */
package com.vallenix.android.module.jingpinban.rewardedtask;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;
import com.opensource.svgaplayer.SVGAImageView;

import butterknife.internal.Utils;

public class RewardedTaskAdapter$RewardedTaskItem_ViewBinding implements Unbinder {
    private RewardedTaskAdapter.RewardedTaskItem target;

    public RewardedTaskAdapter$RewardedTaskItem_ViewBinding(RewardedTaskAdapter.RewardedTaskItem target, View source) {
        this.target = target;

        // cardBg is looked up without a type because the row only changes its background colour.
        target.cardBg = Utils.findRequiredView(source, R.id.card_bg, "field 'cardBg'");
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.award = Utils.findRequiredViewAsType(source, R.id.award, "field 'award'", TextView.class);
        target.rule = Utils.findRequiredViewAsType(source, R.id.rule, "field 'rule'", TextView.class);
        target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", TextView.class);
        target.step = Utils.findRequiredViewAsType(source, R.id.step, "field 'step'", StepProgressView.class);
        target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", TextView.class);
        target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
        // receiveAward has to be an SVGAImageView, because the row sets its SVGACallback and
        // starts its animation.
        target.receiveAward = Utils.findRequiredViewAsType(source, R.id.receive_award, "field 'receiveAward'", SVGAImageView.class);
    }

    @Override
    public void unbind() {
        RewardedTaskAdapter.RewardedTaskItem target = this.target;
        // After the first unbind target is null, so calling unbind again throws
        // IllegalStateException instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cardBg = null;
        target.title = null;
        target.award = null;
        target.rule = null;
        target.desc = null;
        target.progress = null;
        target.step = null;
        target.action = null;
        target.hint = null;
        target.receiveAward = null;
    }
}
