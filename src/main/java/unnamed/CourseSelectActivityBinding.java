/*
 * Binds the course-select activity layout. inflate builds the view tree from the layout resource
 * and can add it to a parent, then hands it to bind. bind looks up the confirm button, the
 * ViewPager, the title bar and its tab layout by id and keeps them in final fields. A binding
 * exists only when all four views are found, so its public fields need no null checks.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.kaoyan.account.R;
import com.vallenix.android.ui.tablayout.TabLayout;

public final class CourseSelectActivityBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView confirmBtn;

  @NonNull
  public final ViewPager courseContainer;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TabLayout titleBarTabLayout;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private CourseSelectActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView confirmBtn, @NonNull ViewPager courseContainer,
      @NonNull TitleBar titleBar, @NonNull TabLayout titleBarTabLayout) {
    this.rootView = rootView;
    this.confirmBtn = confirmBtn;
    this.courseContainer = courseContainer;
    this.titleBar = titleBar;
    this.titleBarTabLayout = titleBarTabLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CourseSelectActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CourseSelectActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; here the parent only supplies layout params.
    // The view is attached by hand below, so parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.kyaccount_course_select_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CourseSelectActivityBinding bind(@NonNull View rootView) {
    // idName is set before each lookup. When a break leaves the labeled block, it still names the
    // first view that was missing, and the exception reports that one.
    String idName;
    missingId: {
      idName = "confirmBtn";
      TextView confirmBtn = rootView.findViewById(R.id.confirm_btn);
      if (confirmBtn == null) {
        break missingId;
      }

      idName = "courseContainer";
      ViewPager courseContainer = rootView.findViewById(R.id.course_container);
      if (courseContainer == null) {
        break missingId;
      }

      idName = "titleBar";
      TitleBar titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingId;
      }

      idName = "titleBarTabLayout";
      TabLayout titleBarTabLayout = rootView.findViewById(R.id.title_bar_tab_layout);
      if (titleBarTabLayout == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new CourseSelectActivityBinding((ConstraintLayout) rootView, confirmBtn,
          courseContainer, titleBar, titleBarTabLayout);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(idName));
  }
}
