/*
 * Binds the course-select fragment layout by finding its expandable course list and its course-set
 * RecyclerView by id under a ConstraintLayout root. inflate creates the views and passes them to
 * bind. bind throws a NullPointerException naming the first missing view rather than returning a
 * partial binding.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.account.R;
import com.vallenix.android.ui.list.AnimatedExpandableListView;

public final class CourseSelectFragmentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AnimatedExpandableListView courseList;

  @NonNull
  public final RecyclerView courseSetList;

  private CourseSelectFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AnimatedExpandableListView courseList, @NonNull RecyclerView courseSetList) {
    this.rootView = rootView;
    this.courseList = courseList;
    this.courseSetList = courseSetList;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CourseSelectFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false, so only layout params come from parent. Attaching
    // happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.kyaccount_course_select_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CourseSelectFragmentBinding bind(@NonNull View rootView) {
    String idName;
    // The block is left by break on the first missing view; idName then still holds that view's
    // name for the exception message.
    missingId: {
      idName = "courseList";
      AnimatedExpandableListView courseList = rootView.findViewById(R.id.course_list);
      if (courseList == null) {
        break missingId;
      }

      idName = "courseSetList";
      RecyclerView courseSetList = rootView.findViewById(R.id.course_set_list);
      if (courseSetList == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the inflated root is not a ConstraintLayout.
      return new CourseSelectFragmentBinding((ConstraintLayout) rootView, courseList, courseSetList
          );
    }
    throw new NullPointerException("Missing required view with ID: ".concat(idName));
  }
}
