/*
 * Exposes the title, the list, and the self and average layouts of the step section of the test
 * report. TestReportBinding finds the section view and calls bind, which looks up four ids in
 * declaration order and throws naming the first missing one.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.readtrain.R;

public final class TestReportStepPartBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout avgPart;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final LinearLayout selfPart;

  @NonNull
  public final TextView title;

  private TestReportStepPartBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout avgPart, @NonNull RecyclerView recycleView,
      @NonNull LinearLayout selfPart, @NonNull TextView title) {
    this.rootView = rootView;
    this.avgPart = avgPart;
    this.recycleView = recycleView;
    this.selfPart = selfPart;
    this.title = title;
  }

  @NonNull
  public static TestReportStepPartBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the name of the missing view.
    String missingId;
    // Lookups are confined to this section's subtree, so ids such as avg_part and title do not
    // clash with views outside it. A section missing both avg_part and title reports avgPart.
    missingId: {
      missingId = "avgPart";
      LinearLayout avgPart = rootView.findViewById(R.id.avg_part);
      if (avgPart == null) {
        break missingId;
      }

      missingId = "recycleView";
      RecyclerView recycleView = rootView.findViewById(R.id.recycle_view);
      if (recycleView == null) {
        break missingId;
      }

      missingId = "selfPart";
      LinearLayout selfPart = rootView.findViewById(R.id.self_part);
      if (selfPart == null) {
        break missingId;
      }

      missingId = "title";
      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        break missingId;
      }

      // The section root must be a ConstraintLayout for this cast.
      return new TestReportStepPartBinding((ConstraintLayout) rootView, avgPart, recycleView,
          selfPart, title);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
