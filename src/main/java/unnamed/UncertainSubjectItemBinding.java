/*
 * Binds a subject list row: an expand image and a subject name text under a ConstraintLayout root.
 * inflate creates the row detached and adds it to parent on request. bind then finds both views
 * and throws with the name of the first missing one.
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

public final class UncertainSubjectItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView expandView;

  @NonNull
  public final TextView subjectName;

  private UncertainSubjectItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView expandView, @NonNull TextView subjectName) {
    this.rootView = rootView;
    this.expandView = expandView;
    this.subjectName = subjectName;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UncertainSubjectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout parameters. The row is added below, and only then does
    // parent have to be non-null.
    View root = inflater.inflate(R.layout.kyaccount_uncertain_subject_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UncertainSubjectItemBinding bind(@NonNull View rootView) {
    // id holds the name of the first view that is missing
    String id;
    // expandView is checked before subjectName, so a row with neither view reports "expandView".
    missingId: {
      ImageView expandView = (ImageView) rootView.findViewById(R.id.expand_view);
      if (expandView == null) {
        id = "expandView";
        break missingId;
      }

      TextView subjectName = (TextView) rootView.findViewById(R.id.subject_name);
      if (subjectName == null) {
        id = "subjectName";
        break missingId;
      }

      // Both views were found. The root must be a ConstraintLayout for this cast to succeed.
      return new UncertainSubjectItemBinding((ConstraintLayout) rootView, expandView, subjectName);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(id));
  }
}
