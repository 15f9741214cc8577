/*
 * Binds an already inflated view with a ConstraintLayout root to its progress bar and rate label.
 * There is no inflate method, so callers must inflate first.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.module.kaoyan.readtrain.R;

public final class ProgressItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar processBar;

  @NonNull
  public final TextView processRate;

  private ProgressItemBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar processBar,
      @NonNull TextView processRate) {
    this.rootView = rootView;
    this.processBar = processBar;
    this.processRate = processRate;
  }

  @NonNull
  public static ProgressItemBinding bind(@NonNull View rootView) {
    String missingId;
    // Lookups run in order, and the first missing id breaks to the throw and names that field.
    missingId: {
      ProgressBar processBar = rootView.findViewById(R.id.process_bar);
      if (processBar == null) {
        missingId = "processBar";
        break missingId;
      }

      TextView processRate = rootView.findViewById(R.id.process_rate);
      if (processRate == null) {
        missingId = "processRate";
        break missingId;
      }

      // Throws ClassCastException if the given root is not a ConstraintLayout.
      return new ProgressItemBinding((ConstraintLayout) rootView, processBar, processRate);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
