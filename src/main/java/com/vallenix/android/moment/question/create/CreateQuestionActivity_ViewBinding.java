/*
 * Butter Knife binder that assigns the five view fields of CreateQuestionActivity from a root view
 * and nulls them again on unbind. Its field list must match the activity's @BindView fields.
 */
package com.vallenix.android.moment.question.create;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class CreateQuestionActivity_ViewBinding implements Unbinder {
  private CreateQuestionActivity activity;

  /**
   * Each lookup throws if the id is missing or the view has another type, so the layout must
   * contain all five views.
   */
  public CreateQuestionActivity_ViewBinding(CreateQuestionActivity activity, View view) {
    this.activity = activity;
    activity.titleBar = Utils.findRequiredViewAsType(view, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    activity.titleView = Utils.findRequiredViewAsType(view, R.id.title, "field 'titleView'", EditText.class);
    activity.titleLimitView = Utils.findRequiredViewAsType(view, R.id.title_limit, "field 'titleLimitView'", TextView.class);
    activity.contentView = Utils.findRequiredViewAsType(view, R.id.content, "field 'contentView'", EditText.class);
    activity.imagesView = Utils.findRequiredViewAsType(view, R.id.images, "field 'imagesView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CreateQuestionActivity activity = this.activity;
    // Unbinding is one-shot: the activity reference is cleared, so a second call throws.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.titleBar = null;
    activity.titleView = null;
    activity.titleLimitView = null;
    activity.contentView = null;
    activity.imagesView = null;
  }
}
