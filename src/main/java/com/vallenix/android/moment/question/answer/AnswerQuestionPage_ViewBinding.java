/*
 * Binds AnswerQuestionPage's title, content text, image grid and user name fields. It also
 * connects two views, the reject icon and the reject text, to the same rejectQuestion method
 * through separate DebouncingOnClickListeners. References to those two views are kept so that
 * unbind can remove their listeners and drop them.
 */
package com.vallenix.android.moment.question.answer;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AnswerQuestionPage_ViewBinding implements Unbinder {
  private AnswerQuestionPage target;

  private View rejectIconView;
  private View rejectTextView;

  public AnswerQuestionPage_ViewBinding(final AnswerQuestionPage _target, View source) {
    target = _target;

    View view;
    target.questionTitleView = Utils.findRequiredViewAsType(source, R.id.question_title_view, "field 'questionTitleView'", TextView.class);
    target.questionContentTextView = Utils.findRequiredViewAsType(source, R.id.question_content_text_view, "field 'questionContentTextView'", TextView.class);
    target.questionContentImagesView = Utils.findRequiredViewAsType(source, R.id.question_content_images_view, "field 'questionContentImagesView'", RecyclerView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    // Both ids must exist in the page layout; otherwise findRequiredView fails with the method
    // name in its message.
    view = Utils.findRequiredView(source, R.id.reject_question_icon, "method 'rejectQuestion'");
    rejectIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        _target.rejectQuestion();
      }
    });
    view = Utils.findRequiredView(source, R.id.reject_question_text, "method 'rejectQuestion'");
    rejectTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        _target.rejectQuestion();
      }
    });
  }

  @Override
  public void unbind() {
    target = null;


    rejectIconView.setOnClickListener(null);
    rejectIconView = null;
    rejectTextView.setOnClickListener(null);
    rejectTextView = null;
  }
}
