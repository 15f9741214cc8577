/*
 * Binds a small layout rooted in a ConstraintLayout with one TextView. The single inflate overload
 * requires the caller to name the parent and the attach choice, then passes the inflated root to
 * bind. bind wraps the root with the text view, or throws if enroll_name is missing.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.module.kaoyan.account.R;

public final class SubjectSelectCandidateItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView enrollName;

  private SubjectSelectCandidateItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView enrollName) {
    this.rootView = rootView;
    this.enrollName = enrollName;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubjectSelectCandidateItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params here; adding the root to it happens below
    // when requested.
    View root = inflater.inflate(R.layout.kyaccount_subject_select_candidate_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubjectSelectCandidateItemBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      missingId = "enrollName";
      TextView enrollName = rootView.findViewById(R.id.enroll_name);
      if (enrollName == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new SubjectSelectCandidateItemBinding((ConstraintLayout) rootView, enrollName);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
