/*
 * Binds a small layout rooted in a ConstraintLayout that holds a delete image and a name text. The
 * only inflate overload takes the parent and the attach choice from the caller and delegates to
 * bind. bind requires both views and otherwise throws, naming the first one absent.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.module.kaoyan.account.R;

public final class SubscribeChildrenItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView deleteBtn;

  @NonNull
  public final TextView enrollName;

  private SubscribeChildrenItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView deleteBtn, @NonNull TextView enrollName) {
    this.rootView = rootView;
    this.deleteBtn = deleteBtn;
    this.enrollName = enrollName;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscribeChildrenItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is off so a parent only lends layout params; the manual add below needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.kyaccount_subject_select_subscribe_children_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscribeChildrenItemBinding bind(@NonNull View rootView) {
    String missingId;
    // delete_btn is checked first, so if both ids are absent the message names deleteBtn.
    missingId: {
      missingId = "deleteBtn";
      ImageView deleteBtn = rootView.findViewById(R.id.delete_btn);
      if (deleteBtn == null) {
        break missingId;
      }

      missingId = "enrollName";
      TextView enrollName = rootView.findViewById(R.id.enroll_name);
      if (enrollName == null) {
        break missingId;
      }

      // Both views were found; the root cast to ConstraintLayout can still fail with
      // ClassCastException.
      return new SubscribeChildrenItemBinding((ConstraintLayout) rootView, deleteBtn, enrollName);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
