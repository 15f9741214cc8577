/*
 * Wraps the overview section of the test report: its title, the finished and correct counters with
 * their totals, and two circular progress bars. bind is the only entry point. It checks the seven
 * ids in order and either builds the instance or throws naming the first missing one.
 * TestReportBinding locates the section view by id and passes it in, and this class has no getter
 * for that root.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.module.kaoyan.readtrain.R;
import com.vallenix.android.ui.CircleProgressBar;

public final class TestReportOverviewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView correctCount;

  @NonNull
  public final TextView correctTotal;

  @NonNull
  public final CircleProgressBar exerciseCorrectProcess;

  @NonNull
  public final CircleProgressBar exerciseFinishProcess;

  @NonNull
  public final TextView finishCount;

  @NonNull
  public final TextView finishTotal;

  @NonNull
  public final TextView title;

  private TestReportOverviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView correctCount, @NonNull TextView correctTotal,
      @NonNull CircleProgressBar exerciseCorrectProcess,
      @NonNull CircleProgressBar exerciseFinishProcess, @NonNull TextView finishCount,
      @NonNull TextView finishTotal, @NonNull TextView title) {
    this.rootView = rootView;
    this.correctCount = correctCount;
    this.correctTotal = correctTotal;
    this.exerciseCorrectProcess = exerciseCorrectProcess;
    this.exerciseFinishProcess = exerciseFinishProcess;
    this.finishCount = finishCount;
    this.finishTotal = finishTotal;
    this.title = title;
  }

  @NonNull
  public static TestReportOverviewBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the name of the missing view.
    String missingId;
    // The constructor is reached only after all seven lookups returned non-null; e.g. a layout
    // missing finish_count and title throws with finishCount.
    missingId: {
      missingId = "correctCount";
      TextView correctCount = rootView.findViewById(R.id.correct_count);
      if (correctCount == null) {
        break missingId;
      }

      missingId = "correctTotal";
      TextView correctTotal = rootView.findViewById(R.id.correct_total);
      if (correctTotal == null) {
        break missingId;
      }

      missingId = "exerciseCorrectProcess";
      // findViewById is cast to the declared CircleProgressBar type at this assignment. An id
      // placed on a different view class therefore fails here with ClassCastException, not with a
      // missing-view error.
      CircleProgressBar exerciseCorrectProcess = rootView.findViewById(R.id.exercise_correct_process);
      if (exerciseCorrectProcess == null) {
        break missingId;
      }

      missingId = "exerciseFinishProcess";
      CircleProgressBar exerciseFinishProcess = rootView.findViewById(R.id.exercise_finish_process);
      if (exerciseFinishProcess == null) {
        break missingId;
      }

      missingId = "finishCount";
      TextView finishCount = rootView.findViewById(R.id.finish_count);
      if (finishCount == null) {
        break missingId;
      }

      missingId = "finishTotal";
      TextView finishTotal = rootView.findViewById(R.id.finish_total);
      if (finishTotal == null) {
        break missingId;
      }

      missingId = "title";
      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        break missingId;
      }

      // The view passed in must be a ConstraintLayout; otherwise this cast fails.
      return new TestReportOverviewBinding((ConstraintLayout) rootView, correctCount, correctTotal,
          exerciseCorrectProcess, exerciseFinishProcess, finishCount, finishTotal, title);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
