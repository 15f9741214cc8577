/*
 * Gives typed, non-null handles to five child views of a layout rooted in a ConstraintLayout:
 * three images, a text view and a divider view. The parent-taking inflate builds the tree and
 * passes its root to bind. bind resolves add, area, divider and the two expand images in that
 * order, and throws on the first missing id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.module.kaoyan.account.R;

public final class UncertainAreaItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView add;

  @NonNull
  public final TextView area;

  /**
   * Typed as plain View, so any view class under divider satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView endExpandView;

  @NonNull
  public final ImageView startExpandView;

  private UncertainAreaItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView add,
      @NonNull TextView area, @NonNull View divider, @NonNull ImageView endExpandView,
      @NonNull ImageView startExpandView) {
    this.rootView = rootView;
    this.add = add;
    this.area = area;
    this.divider = divider;
    this.endExpandView = endExpandView;
    this.startExpandView = startExpandView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UncertainAreaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays off so bind gets the inflated root; a requested add below requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.kyaccount_uncertain_area_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UncertainAreaItemBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // Each name is set just before its search. For example, a tree missing end_expand_view exits
    // with missingId "endExpandView", and start_expand_view is never looked up.
    missingId: {
      missingId = "add";
      ImageView add = rootView.findViewById(R.id.add);
      if (add == null) {
        break missingId;
      }

      missingId = "area";
      TextView area = rootView.findViewById(R.id.area);
      if (area == null) {
        break missingId;
      }

      missingId = "divider";
      View divider = rootView.findViewById(R.id.divider);
      if (divider == null) {
        break missingId;
      }

      missingId = "endExpandView";
      ImageView endExpandView = rootView.findViewById(R.id.end_expand_view);
      if (endExpandView == null) {
        break missingId;
      }

      missingId = "startExpandView";
      ImageView startExpandView = rootView.findViewById(R.id.start_expand_view);
      if (startExpandView == null) {
        break missingId;
      }

      // Reached only when all five views exist; the root cast throws ClassCastException for a root
      // that is not a ConstraintLayout.
      return new UncertainAreaItemBinding((ConstraintLayout) rootView, add, area, divider,
          endExpandView, startExpandView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
