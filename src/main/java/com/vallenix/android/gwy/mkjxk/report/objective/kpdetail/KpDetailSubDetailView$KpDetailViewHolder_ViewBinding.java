/*
 * Connects each field of a KpDetailSubDetailView.KpDetailViewHolder to the child view with the
 * matching id inside the row's layout, and clears those fields again on unbind.
 * ButterKnife.bind(this, itemView) in the holder's constructor finds this class by the holder's
 * binary name plus the _ViewBinding suffix. It then runs the constructor with itemView as the
 * source. The constructor must finish before bindLevel touches any field, and unbind may succeed
 * only once per instance.
 */
package com.vallenix.android.gwy.mkjxk.report.objective.kpdetail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.gwy.mkjxk.R;
import com.vallenix.android.ubb.UbbView;

import butterknife.internal.Utils;

public class KpDetailSubDetailView$KpDetailViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value marks the bindings as cleared.
   */
  private KpDetailSubDetailView.KpDetailViewHolder target;

  public KpDetailSubDetailView$KpDetailViewHolder_ViewBinding(
      KpDetailSubDetailView.KpDetailViewHolder target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field when the id is absent from
    // source. The AsType variant also throws when the view is not of the given class. A layout
    // missing any of these sixteen ids therefore fails when the holder is created, not at first
    // use. Adding or renaming a @BindView field in the holder needs a matching line here and in
    // unbind.
    target.kpTitleTxt = Utils.findRequiredViewAsType(source, R.id.kp_title_txt, "field 'kpTitleTxt'", TextView.class);
    target.wrongQuestionContainer = Utils.findRequiredView(source, R.id.wrong_question_container, "field 'wrongQuestionContainer'");
    target.wrongQuestionGo = Utils.findRequiredViewAsType(source, R.id.wrong_question_go, "field 'wrongQuestionGo'", TextView.class);
    target.wrongQuestionListRecy = Utils.findRequiredViewAsType(source, R.id.wrong_question_list, "field 'wrongQuestionListRecy'", RecyclerView.class);
    target.wrongQuestionMoreCover = Utils.findRequiredView(source, R.id.wrong_question_more_cover, "field 'wrongQuestionMoreCover'");
    target.rightAnswer = Utils.findRequiredViewAsType(source, R.id.right_answer, "field 'rightAnswer'", TextView.class);
    target.myAnswer = Utils.findRequiredViewAsType(source, R.id.my_answer, "field 'myAnswer'", TextView.class);
    target.wrongReasonContainer = Utils.findRequiredView(source, R.id.wrong_reason_container, "field 'wrongReasonContainer'");
    target.questionCommentExpand = Utils.findRequiredViewAsType(source, R.id.question_comment_expand, "field 'questionCommentExpand'", ImageView.class);
    target.questionCommentContainer = Utils.findRequiredView(source, R.id.question_comment_container, "field 'questionCommentContainer'");
    target.questionCommentContent = Utils.findRequiredViewAsType(source, R.id.question_comment_content, "field 'questionCommentContent'", UbbView.class);
    target.questionCommentCover = Utils.findRequiredView(source, R.id.question_comment_cover, "field 'questionCommentCover'");
    target.promoteAdviceExpand = Utils.findRequiredViewAsType(source, R.id.promote_advice_expand, "field 'promoteAdviceExpand'", ImageView.class);
    target.promoteAdviceContent = Utils.findRequiredViewAsType(source, R.id.promote_advice_content, "field 'promoteAdviceContent'", UbbView.class);
    target.promoteAdviceCover = Utils.findRequiredView(source, R.id.promote_advice_cover, "field 'promoteAdviceCover'");
    // Typed as ViewGroup rather than View because the holder declares it that way and passes it to
    // ExpandableTextHelper.bind as a container.
    target.promoteAdviceContainer = Utils.findRequiredViewAsType(source, R.id.promote_advice_container, "field 'promoteAdviceContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    KpDetailSubDetailView.KpDetailViewHolder target = this.target;
    // The field is copied to a local first, so the check and the clearing below act on one
    // reference; a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.kpTitleTxt = null;
    target.wrongQuestionContainer = null;
    target.wrongQuestionGo = null;
    target.wrongQuestionListRecy = null;
    target.wrongQuestionMoreCover = null;
    target.rightAnswer = null;
    target.myAnswer = null;
    target.wrongReasonContainer = null;
    target.questionCommentExpand = null;
    target.questionCommentContainer = null;
    target.questionCommentContent = null;
    target.questionCommentCover = null;
    target.promoteAdviceExpand = null;
    target.promoteAdviceContent = null;
    target.promoteAdviceCover = null;
    target.promoteAdviceContainer = null;
  }
}
