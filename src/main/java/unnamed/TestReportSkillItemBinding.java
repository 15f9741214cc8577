/*
 * Holds the progress bar, title and subtitle of one skill row in the test report, and can create
 * that row detached from or attached to a parent. inflate always inflates without attaching, adds
 * the root by hand when asked, and then runs bind. bind looks up the three ids in order and throws
 * naming the first one absent.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.module.kaoyan.readtrain.R;

public final class TestReportSkillItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar processBar;

  @NonNull
  public final TextView skillSubTitle;

  @NonNull
  public final TextView skillTitle;

  private TestReportSkillItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar processBar, @NonNull TextView skillSubTitle,
      @NonNull TextView skillTitle) {
    this.rootView = rootView;
    this.processBar = processBar;
    this.skillSubTitle = skillSubTitle;
    this.skillTitle = skillTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestReportSkillItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the new row root. With true the inflater would return
    // the parent, which bind would then treat as the row.
    View root = inflater.inflate(R.layout.kaoyan_readtrain_test_report_skill_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestReportSkillItemBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the name of the missing view.
    String missingId;
    missingId: {
      missingId = "processBar";
      ProgressBar processBar = rootView.findViewById(R.id.process_bar);
      if (processBar == null) {
        break missingId;
      }

      missingId = "skillSubTitle";
      TextView skillSubTitle = rootView.findViewById(R.id.skill_sub_title);
      if (skillSubTitle == null) {
        break missingId;
      }

      missingId = "skillTitle";
      TextView skillTitle = rootView.findViewById(R.id.skill_title);
      if (skillTitle == null) {
        break missingId;
      }

      // All three views were found. The root must be a ConstraintLayout, or this cast throws.
      return new TestReportSkillItemBinding((ConstraintLayout) rootView, processBar, skillSubTitle,
          skillTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
