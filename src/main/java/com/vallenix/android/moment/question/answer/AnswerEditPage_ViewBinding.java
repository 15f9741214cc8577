/*
 * Assigns AnswerEditPage's text field and image RecyclerView from the inflated page, failing with
 * the field name if an id is missing or has the wrong type. unbind nulls both fields once and
 * throws IllegalStateException on a second call.
 */
package com.vallenix.android.moment.question.answer;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class AnswerEditPage_ViewBinding implements Unbinder {
  private AnswerEditPage target;

  public AnswerEditPage_ViewBinding(AnswerEditPage target, View source) {
    this.target = target;

    target.answerTextView = Utils.findRequiredViewAsType(source, R.id.answer_text_view, "field 'answerTextView'", EditText.class);
    target.answerImagesView = Utils.findRequiredViewAsType(source, R.id.answer_images_view, "field 'answerImagesView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the member is cleared, so its fields can still be
    // nulled afterwards.
    AnswerEditPage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.answerTextView = null;
    target.answerImagesView = null;
  }
}
