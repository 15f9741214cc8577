/*
 * Collects typed references to the views of the test report activity layout, including four
 * sections that are each wrapped in their own binding class. inflate builds the layout detached,
 * optionally adds it to a parent, and passes the root to bind. bind looks up every required view
 * by id in a fixed order and hands each section view to the matching section binding's bind. It
 * returns an instance only when all lookups succeed; otherwise it throws a NullPointerException
 * naming the first missing view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.kaoyan.readtrain.R;

public final class TestReportBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cardTitle;

  @NonNull
  public final TestReportOverviewBinding overviewPart;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TestReportSkillPartBinding skillPart;

  @NonNull
  public final TestReportStepPartBinding stepPart;

  @NonNull
  public final TestReportTeacherPartBinding teacherPart;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final View topBar;

  private TestReportBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cardTitle,
      @NonNull TestReportOverviewBinding overviewPart, @NonNull NestedScrollView scrollView,
      @NonNull TestReportSkillPartBinding skillPart, @NonNull TestReportStepPartBinding stepPart,
      @NonNull TestReportTeacherPartBinding teacherPart, @NonNull TitleBar titleBar,
      @NonNull View topBar) {
    this.rootView = rootView;
    this.cardTitle = cardTitle;
    this.overviewPart = overviewPart;
    this.scrollView = scrollView;
    this.skillPart = skillPart;
    this.stepPart = stepPart;
    this.teacherPart = teacherPart;
    this.titleBar = titleBar;
    this.topBar = topBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestReportBinding inflate(@NonNull LayoutInflater inflater) {
    // For use as a standalone content view. With no parent the inflater does not build layout
    // params for the root from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.kaoyan_readtrain_test_report_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestReportBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the name of the missing view.
    String missingId;
    // Views are checked in declaration order, and the block exits at the first null with missingId
    // set to that view's name; e.g. a layout missing skill_part and top_bar reports skillPart.
    missingId: {
      missingId = "cardTitle";
      TextView cardTitle = rootView.findViewById(R.id.card_title);
      if (cardTitle == null) {
        break missingId;
      }

      missingId = "overviewPart";
      // Each section is found as a plain View and then passed to its own bind. A section whose
      // inner views are missing therefore fails there with that class's message rather than naming
      // overviewPart.
      View overviewPart = rootView.findViewById(R.id.overview_part);
      if (overviewPart == null) {
        break missingId;
      }
      TestReportOverviewBinding binding_overviewPart = TestReportOverviewBinding.bind(overviewPart);

      missingId = "scrollView";
      NestedScrollView scrollView = rootView.findViewById(R.id.scroll_view);
      if (scrollView == null) {
        break missingId;
      }

      missingId = "skillPart";
      View skillPart = rootView.findViewById(R.id.skill_part);
      if (skillPart == null) {
        break missingId;
      }
      TestReportSkillPartBinding binding_skillPart = TestReportSkillPartBinding.bind(skillPart);

      missingId = "stepPart";
      View stepPart = rootView.findViewById(R.id.step_part);
      if (stepPart == null) {
        break missingId;
      }
      TestReportStepPartBinding binding_stepPart = TestReportStepPartBinding.bind(stepPart);

      missingId = "teacherPart";
      View teacherPart = rootView.findViewById(R.id.teacher_part);
      if (teacherPart == null) {
        break missingId;
      }
      TestReportTeacherPartBinding binding_teacherPart = TestReportTeacherPartBinding.bind(teacherPart);

      missingId = "titleBar";
      TitleBar titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingId;
      }

      missingId = "topBar";
      View topBar = rootView.findViewById(R.id.top_bar);
      if (topBar == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The root must be a ConstraintLayout, or the
      // cast throws ClassCastException.
      return new TestReportBinding((ConstraintLayout) rootView, cardTitle, binding_overviewPart,
          scrollView, binding_skillPart, binding_stepPart, binding_teacherPart, titleBar, topBar);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
