/*
 * Assigns the activity's title bar, block editor, question container and its ViewStub from the
 * source view; each lookup is required and fails when its id is missing. unbind nulls all four
 * fields and clears the target reference, so a second call throws.
 */
package com.vallenix.android.moment.question.share;

import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.blockeditor.BlockEditText;

import butterknife.internal.Utils;

public class ShareQuestionActivity_ViewBinding implements Unbinder {
  private ShareQuestionActivity target;

  public ShareQuestionActivity_ViewBinding(ShareQuestionActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", BlockEditText.class);
    // Looked up as a plain View with no type cast, since the field is declared as View.
    target.questionPost = Utils.findRequiredView(source, R.id.question_post, "field 'questionPost'");
    target.questionPostContent = Utils.findRequiredViewAsType(source, R.id.question_post_content, "field 'questionPostContent'", ViewStub.class);
  }

  @Override
  public void unbind() {
    ShareQuestionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.content = null;
    target.questionPost = null;
    target.questionPostContent = null;
  }
}
