/*
 * Binds one step row of the test report, which holds a self part and an average part, each with a
 * title and a progress view, under a skill title. inflate creates the row detached, adds it to the
 * parent when asked, and calls bind. bind looks up eight ids in order and returns an instance only
 * if all are present; otherwise it throws naming the first absent one.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.module.kaoyan.readtrain.R;

public final class TestReportStepItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout avgPart;

  /**
   * avgProcess and selfProcess are typed as plain View, so any view class under those ids is
   * accepted.
   */
  @NonNull
  public final View avgProcess;

  @NonNull
  public final TextView avgTitle;

  /**
   * Separate from rootView: this is whatever view carries the id root. findViewById also matches
   * the top view itself, so the two fields can refer to the same object.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final LinearLayout selfPart;

  @NonNull
  public final View selfProcess;

  @NonNull
  public final TextView selfTitle;

  @NonNull
  public final TextView skillTitle;

  private TestReportStepItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout avgPart, @NonNull View avgProcess, @NonNull TextView avgTitle,
      @NonNull ConstraintLayout root, @NonNull LinearLayout selfPart, @NonNull View selfProcess,
      @NonNull TextView selfTitle, @NonNull TextView skillTitle) {
    this.rootView = rootView;
    this.avgPart = avgPart;
    this.avgProcess = avgProcess;
    this.avgTitle = avgTitle;
    this.root = root;
    this.selfPart = selfPart;
    this.selfProcess = selfProcess;
    this.selfTitle = selfTitle;
    this.skillTitle = skillTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestReportStepItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.kaoyan_readtrain_test_report_step_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestReportStepItemBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the name of the missing view.
    String missingId;
    missingId: {
      missingId = "avgPart";
      LinearLayout avgPart = rootView.findViewById(R.id.avg_part);
      if (avgPart == null) {
        break missingId;
      }

      missingId = "avgProcess";
      View avgProcess = rootView.findViewById(R.id.avg_process);
      if (avgProcess == null) {
        break missingId;
      }

      missingId = "avgTitle";
      TextView avgTitle = rootView.findViewById(R.id.avg_title);
      if (avgTitle == null) {
        break missingId;
      }

      // A missing root id reports root even though rootView was supplied, because this is an
      // ordinary lookup like the others.
      missingId = "root";
      ConstraintLayout root = rootView.findViewById(R.id.root);
      if (root == null) {
        break missingId;
      }

      missingId = "selfPart";
      LinearLayout selfPart = rootView.findViewById(R.id.self_part);
      if (selfPart == null) {
        break missingId;
      }

      missingId = "selfProcess";
      View selfProcess = rootView.findViewById(R.id.self_process);
      if (selfProcess == null) {
        break missingId;
      }

      missingId = "selfTitle";
      TextView selfTitle = rootView.findViewById(R.id.self_title);
      if (selfTitle == null) {
        break missingId;
      }

      missingId = "skillTitle";
      TextView skillTitle = rootView.findViewById(R.id.skill_title);
      if (skillTitle == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed. The top view must be a ConstraintLayout for
      // this cast.
      return new TestReportStepItemBinding((ConstraintLayout) rootView, avgPart, avgProcess,
          avgTitle, root, selfPart, selfProcess, selfTitle, skillTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
