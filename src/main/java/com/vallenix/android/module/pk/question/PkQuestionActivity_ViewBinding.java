/*
 * Looks up each view the activity declares with BindView in the given root and assigns it to the
 * matching field. A missing view, or one of the wrong type, makes ButterKnife fail with the field
 * name in the message. unbind nulls every field so the activity no longer holds its views.
 */
package com.vallenix.android.module.pk.question;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.module.pk.R;
import com.vallenix.android.module.pk.ui.PkScoreBar;
import com.vallenix.android.ui.NumberAnimTextView;

import butterknife.internal.Utils;

public class PkQuestionActivity_ViewBinding implements Unbinder {
    /**
     * Kept until unbind; null marks the bindings as already cleared.
     */
    private PkQuestionActivity target;

    public PkQuestionActivity_ViewBinding(PkQuestionActivity target, View view) {
        this.target = target;

        target.leftAvatarView = Utils.findRequiredViewAsType(
                view,R.id.pk_question_info_left_avatar , "field 'leftAvatarView'",ImageView.class );
        target.leftNameView = Utils.findRequiredViewAsType(
                view,R.id.pk_question_info_left_name , "field 'leftNameView'",TextView.class );
        target.leftScoreView = Utils.findRequiredViewAsType(
                view,R.id.pk_question_info_left_score , "field 'leftScoreView'",NumberAnimTextView.class );
        target.rightAvatarView = Utils.findRequiredViewAsType(
                view,R.id.pk_question_info_right_avatar , "field 'rightAvatarView'",ImageView.class );
        target.rightNameView = Utils.findRequiredViewAsType(
                view,R.id.pk_question_info_right_name , "field 'rightNameView'",TextView.class );
        target.rightScoreView = Utils.findRequiredViewAsType(
                view,R.id.pk_question_info_right_score , "field 'rightScoreView'",NumberAnimTextView.class );
        target.titleBar = Utils.findRequiredViewAsType(
                view,R.id.title_bar , "field 'titleBar'",TitleBar.class );
        target.timeView = Utils.findRequiredViewAsType(
                view,R.id.pk_question_time , "field 'timeView'",TextView.class );
        target.scoreBar = Utils.findRequiredViewAsType(
                view,R.id.pk_question_score_rate_bar , "field 'scoreBar'",PkScoreBar.class );
        target.viewPager = Utils.findRequiredViewAsType(
                view,R.id.pk_question_viewpager , "field 'viewPager'",FbViewPager.class );
        // The container field is a plain View, so it is looked up without a type check.
        target.incrScoreContainer = Utils.findRequiredView(view,R.id.pk_question_score_incr_container,"field 'incrScoreContainer'");
        target.incrScoreView = Utils.findRequiredViewAsType(
                view,R.id.pk_question_score_incr_text , "field 'incrScoreView'",TextView.class );
    }

    @Override

    public void unbind() {
        PkQuestionActivity target = this.target;
        // A second unbind finds target null and returns without doing anything.
        if (target == null) {
            return;
        }
        this.target = null;

        target.leftAvatarView = null;
        target.leftNameView = null;
        target.leftScoreView = null;
        target.rightAvatarView = null;
        target.rightNameView = null;
        target.rightScoreView = null;
        target.titleBar = null;
        target.timeView = null;
        target.scoreBar = null;
        target.viewPager = null;
        target.incrScoreContainer = null;
        target.incrScoreView = null;
    }
}
