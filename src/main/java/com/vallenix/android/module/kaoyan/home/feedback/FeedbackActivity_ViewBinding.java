/*
 * Assigns FeedbackActivity's four bound view fields from a root view by id and type, and sets them
 * back to null in unbind. Only fields are bound here; the activity sets up its own click and touch
 * listeners.
 */
package com.vallenix.android.module.kaoyan.home.feedback;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.home.R;

import butterknife.internal.Utils;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is absent or the view is not the
    // expected type.
    target.contactView = Utils.findRequiredViewAsType(source, R.id.edit_contact, "field 'contactView'", EditText.class);
    target.feedbackView = Utils.findRequiredViewAsType(source, R.id.edit_feedback, "field 'feedbackView'", EditText.class);
    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.images, "field 'imageContainer'", RecyclerView.class);
    target.feedbackBtn = Utils.findRequiredViewAsType(source, R.id.btn_feedback, "field 'feedbackBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // target is cleared on the first call, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactView = null;
    target.feedbackView = null;
    target.imageContainer = null;
    target.feedbackBtn = null;
  }
}
