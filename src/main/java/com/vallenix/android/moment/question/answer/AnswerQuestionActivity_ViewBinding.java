/*
 * Binds AnswerQuestionActivity's title bar, both pages and the two tab views, and makes the tabs
 * clickable. The question tab calls switchToQuestionPage and the input tab calls
 * switchToAnswerPage, each through a DebouncingOnClickListener. Each tab view is both a field and
 * a click target, so the binding keeps its own reference to it in order to remove the listener in
 * unbind. unbind also nulls every field it set on the activity.
 */
package com.vallenix.android.moment.question.answer;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.moment.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AnswerQuestionActivity_ViewBinding implements Unbinder {
  private AnswerQuestionActivity target;

  private View questionTabView;
  private View inputTabView;

  public AnswerQuestionActivity_ViewBinding(final AnswerQuestionActivity _target, View source) {
    target = _target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.questionPage = Utils.findRequiredViewAsType(source, R.id.question_page, "field 'questionPage'", AnswerQuestionPage.class);
    target.editPage = Utils.findRequiredViewAsType(source, R.id.edit_page, "field 'editPage'", AnswerEditPage.class);
    // The description names both the field and the method, so a missing id reports both uses.
    // castView then checks that the view is a TextView before the field is assigned.
    view = Utils.findRequiredView(source, R.id.question_view, "field 'questionView' and method 'switchToQuestionPage'");
    target.questionView = Utils.castView(view, R.id.question_view, "field 'questionView'", TextView.class);
    questionTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        _target.switchToQuestionPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.input_view, "field 'inputView' and method 'switchToAnswerPage'");
    target.inputView = Utils.castView(view, R.id.input_view, "field 'inputView'", TextView.class);
    inputTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        _target.switchToAnswerPage();
      }
    });
  }

  @Override
  public void unbind() {
    target.titleBar = null;
    target.questionPage = null;
    target.editPage = null;
    target.questionView = null;
    target.inputView = null;

    // target is cleared before the listeners are removed. The listeners hold _target directly, so
    // removing them is what stops tab clicks from reaching the activity.
    target = null;

    questionTabView.setOnClickListener(null);
    questionTabView = null;
    inputTabView.setOnClickListener(null);
    inputTabView = null;
  }
}
