/*
 * Binds a small layout whose root is a FrameLayout holding one CheckedTextView. Only the
 * parent-taking inflate exists, so callers always supply the container (or null) and the attach
 * choice. bind checks for the checked text view and wraps it together with the root.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.android.module.kaoyan.account.R;

public final class SubjectCourseItemBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CheckedTextView enrollName;

  private SubjectCourseItemBinding(@NonNull FrameLayout rootView,
      @NonNull CheckedTextView enrollName) {
    this.rootView = rootView;
    this.enrollName = enrollName;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubjectCourseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; attachToParent true adds it below and then requires a non-null parent.
    View root = inflater.inflate(R.layout.kyaccount_subject_course_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubjectCourseItemBinding bind(@NonNull View rootView) {
    String missingId;
    // With enroll_name absent, the block exits and the exception message ends in enrollName.
    missingId: {
      missingId = "enrollName";
      CheckedTextView enrollName = rootView.findViewById(R.id.enroll_name);
      if (enrollName == null) {
        break missingId;
      }

      return new SubjectCourseItemBinding((FrameLayout) rootView, enrollName);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
