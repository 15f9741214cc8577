/*
 * Gives typed, non-null handles to five child views of a layout rooted in a ConstraintLayout: an
 * add image, a nested ConstraintLayout, two text views and a CheckedTextView. The parent-taking
 * inflate passes the inflated root to bind. bind resolves the ids in a fixed order and throws on
 * the first one absent, so every field of a built binding refers to a real view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.module.kaoyan.account.R;

public final class UncertainSchoolItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView add;

  /**
   * If the root itself has the root_container id, findViewById returns the root, and this field
   * equals rootView.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final TextView schoolFlag;

  @NonNull
  public final TextView schoolName;

  @NonNull
  public final CheckedTextView subscribe;

  private UncertainSchoolItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView add,
      @NonNull ConstraintLayout rootContainer, @NonNull TextView schoolFlag,
      @NonNull TextView schoolName, @NonNull CheckedTextView subscribe) {
    this.rootView = rootView;
    this.add = add;
    this.rootContainer = rootContainer;
    this.schoolFlag = schoolFlag;
    this.schoolName = schoolName;
    this.subscribe = subscribe;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UncertainSchoolItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is off so a parent only supplies layout params; the add below needs a non-null parent
    // when requested.
    View root = inflater.inflate(R.layout.kyaccount_uncertain_school_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UncertainSchoolItemBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // A tree lacking school_flag exits at the third lookup with missingId "schoolFlag";
    // school_name and subscribe are then not searched.
    missingId: {
      missingId = "add";
      ImageView add = rootView.findViewById(R.id.add);
      if (add == null) {
        break missingId;
      }

      missingId = "rootContainer";
      ConstraintLayout rootContainer = rootView.findViewById(R.id.root_container);
      if (rootContainer == null) {
        break missingId;
      }

      missingId = "schoolFlag";
      TextView schoolFlag = rootView.findViewById(R.id.school_flag);
      if (schoolFlag == null) {
        break missingId;
      }

      missingId = "schoolName";
      TextView schoolName = rootView.findViewById(R.id.school_name);
      if (schoolName == null) {
        break missingId;
      }

      missingId = "subscribe";
      CheckedTextView subscribe = rootView.findViewById(R.id.subscribe);
      if (subscribe == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the root cast throws ClassCastException for a
      // root that is not a ConstraintLayout.
      return new UncertainSchoolItemBinding((ConstraintLayout) rootView, add, rootContainer,
          schoolFlag, schoolName, subscribe);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
