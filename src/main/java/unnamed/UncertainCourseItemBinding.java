/*
 * Binds a layout whose root is a FrameLayout holding a text view, a plain indicator view and a
 * second FrameLayout. The parent-taking inflate hands the inflated root to bind. bind requires all
 * three ids and throws, naming the first one absent.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.android.module.kaoyan.account.R;

public final class UncertainCourseItemBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView courseSetName;

  @NonNull
  public final View indicator;

  /**
   * Found by id under the root. If the root itself carries root_container, findViewById returns
   * the root, and both fields hold the same object.
   */
  @NonNull
  public final FrameLayout rootContainer;

  private UncertainCourseItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView courseSetName, @NonNull View indicator,
      @NonNull FrameLayout rootContainer) {
    this.rootView = rootView;
    this.courseSetName = courseSetName;
    this.indicator = indicator;
    this.rootContainer = rootContainer;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UncertainCourseItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the add below runs on request and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.kyaccount_uncertain_course_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UncertainCourseItemBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // Order decides the reported name. With indicator missing, the message ends in indicator
    // before root_container is searched.
    missingId: {
      missingId = "courseSetName";
      TextView courseSetName = rootView.findViewById(R.id.course_set_name);
      if (courseSetName == null) {
        break missingId;
      }

      missingId = "indicator";
      View indicator = rootView.findViewById(R.id.indicator);
      if (indicator == null) {
        break missingId;
      }

      missingId = "rootContainer";
      FrameLayout rootContainer = rootView.findViewById(R.id.root_container);
      if (rootContainer == null) {
        break missingId;
      }

      return new UncertainCourseItemBinding((FrameLayout) rootView, courseSetName, indicator,
          rootContainer);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
