/*
 * Exposes the title and list of the skill section of the test report, found inside a section view
 * handed in by TestReportBinding. bind checks recycle_view and then title, and throws naming the
 * first one missing, so a section with neither reports recycleView.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.readtrain.R;

public final class TestReportSkillPartBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final TextView title;

  private TestReportSkillPartBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recycleView, @NonNull TextView title) {
    this.rootView = rootView;
    this.recycleView = recycleView;
    this.title = title;
  }

  @NonNull
  public static TestReportSkillPartBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the name of the missing view.
    String missingId;
    missingId: {
      missingId = "recycleView";
      RecyclerView recycleView = rootView.findViewById(R.id.recycle_view);
      if (recycleView == null) {
        break missingId;
      }

      missingId = "title";
      // The search covers only this section's subtree, so a title id in another section of the
      // report is not picked up here.
      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        break missingId;
      }

      // The section root must be a ConstraintLayout for this cast to succeed.
      return new TestReportSkillPartBinding((ConstraintLayout) rootView, recycleView, title);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
