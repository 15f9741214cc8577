/*
 * Gives typed, non-null handles to five child views of a layout rooted in a ConstraintLayout: an
 * arrow image, a LinearLayout, a delete image, a name text and a nested ConstraintLayout. The
 * parent-taking inflate builds the tree and hands its root to bind. bind resolves the five ids in
 * order and constructs the binding only if none is missing.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.module.kaoyan.account.R;

public final class SubjectSelectSubscribeItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrowView;

  @NonNull
  public final LinearLayout childrenPart;

  @NonNull
  public final ImageView deleteBtn;

  @NonNull
  public final TextView enrollName;

  @NonNull
  public final ConstraintLayout parentPart;

  private SubjectSelectSubscribeItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView arrowView, @NonNull LinearLayout childrenPart,
      @NonNull ImageView deleteBtn, @NonNull TextView enrollName,
      @NonNull ConstraintLayout parentPart) {
    this.rootView = rootView;
    this.arrowView = arrowView;
    this.childrenPart = childrenPart;
    this.deleteBtn = deleteBtn;
    this.enrollName = enrollName;
    this.parentPart = parentPart;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubjectSelectSubscribeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned view is the root itself; with attachToParent
    // true, the parent must not be null.
    View root = inflater.inflate(R.layout.kyaccount_subject_select_subscribe_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubjectSelectSubscribeItemBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // Lookups halt at the first miss. A tree lacking delete_btn reports deleteBtn, and enroll_name
    // and parent_part are not searched.
    missingId: {
      missingId = "arrowView";
      ImageView arrowView = rootView.findViewById(R.id.arrow_view);
      if (arrowView == null) {
        break missingId;
      }

      missingId = "childrenPart";
      LinearLayout childrenPart = rootView.findViewById(R.id.children_part);
      if (childrenPart == null) {
        break missingId;
      }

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

      missingId = "parentPart";
      // The found view is cast to ConstraintLayout on assignment, so another view class under
      // parent_part throws ClassCastException.
      ConstraintLayout parentPart = rootView.findViewById(R.id.parent_part);
      if (parentPart == null) {
        break missingId;
      }

      // All five views were found; the root must also be a ConstraintLayout for this cast to
      // succeed.
      return new SubjectSelectSubscribeItemBinding((ConstraintLayout) rootView, arrowView,
          childrenPart, deleteBtn, enrollName, parentPart);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
