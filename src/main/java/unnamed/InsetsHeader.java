/*
 * Makes a header view grow by the system top inset and pads its content down by the same amount,
 * recomputing both each time insets are dispatched.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class InsetsHeader {

  public static void applyTopInset(View view, int height) {
    ViewCompat.setOnApplyWindowInsetsListener(view, (insetView, insets) -> applyInsets(view, height, insetView, insets));
  }

  private static WindowInsetsCompat applyInsets(
      View view, int height, View insetView, WindowInsetsCompat insets) {
    // The view must already have layout params. The height is rebuilt from the fixed base each
    // time, so repeated dispatches don't add up: a base of 144 with an inset of 72 gives a height
    // of 216 and top padding of 72.
    ViewGroup.LayoutParams params = view.getLayoutParams();
    params.height = height + insets.getSystemWindowInsetTop();
    view.setPadding(
            view.getPaddingLeft(), insets.getSystemWindowInsetTop(), view.getPaddingRight(), view.getPaddingBottom());
    // Reassigning the mutated params makes the new height take effect.
    view.setLayoutParams(view.getLayoutParams());
    return insets;
  }

}
