package com.vallenix.android.moment.question.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.ui.expandable.HorizontalExpandableTextView;

import unnamed.ViewFinder;

public class QuestionDetailViewHolder_ViewBinding implements Unbinder {
    private QuestionDetailViewHolder target;

    public QuestionDetailViewHolder_ViewBinding(QuestionDetailViewHolder target, View source) {
        this.target = target;

        target.questionUserAvatar = ViewFinder.findView(source, R.id.question_user_avatar, "field 'questionUserAvatar'", ImageView.class);
        target.questionUserNickName = ViewFinder.findView(source, R.id.question_user_nick_name, "field 'questionUserNickName'", TextView.class);
        target.questionPriceView = ViewFinder.findView(source, R.id.question_price_view, "field 'questionPriceView'", TextView.class);
        target.questionTitleView = ViewFinder.findView(source, R.id.question_title_view, "field 'questionTitleView'", TextView.class);
        target.questionContentView = ViewFinder.findView(source, R.id.question_content_view, "field 'questionContentView'", HorizontalExpandableTextView.class);
        target.questionImagesView = ViewFinder.findView(source, R.id.question_images_view, "field 'questionImagesView'", RecyclerView.class);
        target.evaluateView = ViewFinder.findView(source, R.id.evaluate_view, "field 'evaluateView'", TextView.class);
        target.replierUserAvatar = ViewFinder.findView(source, R.id.replier_user_avatar, "field 'replierUserAvatar'", ImageView.class);
        target.replierUserNickName = ViewFinder.findView(source, R.id.replier_user_nick_name, "field 'replierUserNickName'", TextView.class);
        target.replierUserAuth = ViewFinder.findView(source, R.id.replier_user_auth_view, "field 'replierUserAuth'", TextView.class);
        target.issuedTimeView = ViewFinder.findView(source, R.id.issued_time_view, "field 'issuedTimeView'", TextView.class);
        target.answerView = ViewFinder.findView(source, R.id.answer_view, "field 'answerView'", TextView.class);
        target.answerImagesView = ViewFinder.findView(source, R.id.answer_images_view, "field 'answerImagesView'", RecyclerView.class);
        target.noAnswerImgView = ViewFinder.findView(source, R.id.no_answer_img_view, "field 'noAnswerImgView'", ImageView.class);
        target.noAnswerTipView = ViewFinder.findView(source, R.id.no_answer_tip_view, "field 'noAnswerTipView'", TextView.class);
        target.replierContainer = ViewFinder.findView(source, R.id.replier_container, "field 'replierContainer'", ViewGroup.class);
        // Some ids differ from their field names. replierNameView uses replier_name and
        // replierUserAuth uses replier_user_auth_view.
        target.replierNameView = ViewFinder.findView(source, R.id.replier_name, "field 'replierNameView'", TextView.class);
        target.vipIcon = ViewFinder.findView(source, R.id.vip_icon, "field 'vipIcon'", ImageView.class);
        target.replierInfoView = ViewFinder.findView(source, R.id.replier_info, "field 'replierInfoView'", TextView.class);
        target.replierAllAnswer = ViewFinder.findView(source, R.id.replier_all_answer, "field 'replierAllAnswer'", TextView.class);
        target.replierAllAnswerArrow = ViewFinder.findView(source, R.id.replier_all_answer_arrow, "field 'replierAllAnswerArrow'", ImageView.class);
        target.replierAsk = ViewFinder.findView(source, R.id.replier_ask, "field 'replierAsk'", TextView.class);
    }

    /**
     * Only drops the reference to the holder. Fields already assigned on the holder keep their
     * views.
     */
    @Override
    public void unbind() {
        this.target = null;
    }
}
