/*
 * Connects the rank item holder's view fields to the views in a row, and releases them later. The
 * constructor looks up each view by id and assigns it to the matching field; unbind clears those
 * fields so the holder no longer keeps the views.
 */
package com.vallenix.android.module.jingpinban.rank.exercise;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;

import butterknife.internal.Utils;

public class ExerciseRankItemViewHolder_ViewBinding implements Unbinder {
    private ExerciseRankItemViewHolder target;

    public ExerciseRankItemViewHolder_ViewBinding(ExerciseRankItemViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field if the id is missing or the
        // view has a different type, so a layout change shows up at binding time.
        target.order = Utils.findRequiredViewAsType(source, R.id.rank_item_order, "field 'order'", TextView.class);
        target.orderImage = Utils.findRequiredViewAsType(source, R.id.rank_item_order_image, "field 'orderImage'", ImageView.class);
        target.avatarBg = Utils.findRequiredViewAsType(source, R.id.rank_item_avatar_bg, "field 'avatarBg'", ImageView.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.rank_item_avatar, "field 'avatar'", ImageView.class);
        target.crown = Utils.findRequiredViewAsType(source, R.id.rank_item_crown, "field 'crown'", ImageView.class);
        target.userName = Utils.findRequiredViewAsType(source, R.id.rank_item_user_name, "field 'userName'", TextView.class);
        target.answerQuestions = Utils.findRequiredViewAsType(source, R.id.rank_item_answer_question, "field 'answerQuestions'", TextView.class);
        target.studyTime = Utils.findRequiredViewAsType(source, R.id.rank_item_time, "field 'studyTime'", TextView.class);
        target.praiseNum = Utils.findRequiredViewAsType(source, R.id.rank_item_praise_num, "field 'praiseNum'", TextView.class);
    }

    @Override
    public void unbind() {
        ExerciseRankItemViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so a second unbind call hits the check above and throws.
        this.target = null;

        target.order = null;
        target.orderImage = null;
        target.avatarBg = null;
        target.avatar = null;
        target.crown = null;
        target.userName = null;
        target.answerQuestions = null;
        target.studyTime = null;
        target.praiseNum = null;
    }
}
