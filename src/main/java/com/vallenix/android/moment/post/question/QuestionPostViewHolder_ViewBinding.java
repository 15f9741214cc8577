/*
 * Assigns QuestionPostViewHolder's title and expandable content fields from the row view, failing
 * with the field name if either id is missing. unbind clears both fields and throws
 * IllegalStateException if it is called again after the bindings are gone.
 */
package com.vallenix.android.moment.post.question;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.ui.expandable.HorizontalExpandableTextView;

import butterknife.internal.Utils;

public class QuestionPostViewHolder_ViewBinding implements Unbinder {
  private QuestionPostViewHolder target;

  public QuestionPostViewHolder_ViewBinding(QuestionPostViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType both finds and casts the view, so the view type in the layout must
    // match the field type.
    target.questionTitleView = Utils.findRequiredViewAsType(source, R.id.question_title, "field 'questionTitleView'", TextView.class);
    target.questionContentView = Utils.findRequiredViewAsType(source, R.id.question_content, "field 'questionContentView'", HorizontalExpandableTextView.class);
  }

  @Override
  public void unbind() {
    QuestionPostViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.questionTitleView = null;
    target.questionContentView = null;
  }
}
