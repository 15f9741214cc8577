/*
 * Gives typed, non-null handles to five child views of a layout rooted in a ConstraintLayout: an
 * add image, top and bottom divider views, a name text and a CheckedTextView. The parent-taking
 * inflate delegates to bind. bind resolves the five ids in a fixed order and constructs the
 * binding only when all are present.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.module.kaoyan.account.R;

public final class UncertainMajorItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView add;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final TextView majorName;

  /**
   * A CheckedTextView, so it carries a checked state in addition to its text.
   */
  @NonNull
  public final CheckedTextView subscribe;

  private UncertainMajorItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView add,
      @NonNull View dividerBottom, @NonNull View dividerTop, @NonNull TextView majorName,
      @NonNull CheckedTextView subscribe) {
    this.rootView = rootView;
    this.add = add;
    this.dividerBottom = dividerBottom;
    this.dividerTop = dividerTop;
    this.majorName = majorName;
    this.subscribe = subscribe;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UncertainMajorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind gets the root itself; attaching below on request needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.kyaccount_uncertain_major_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UncertainMajorItemBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // divider_bottom is searched before divider_top, so if both are missing the message names
    // dividerBottom.
    missingId: {
      missingId = "add";
      ImageView add = rootView.findViewById(R.id.add);
      if (add == null) {
        break missingId;
      }

      missingId = "dividerBottom";
      View dividerBottom = rootView.findViewById(R.id.divider_bottom);
      if (dividerBottom == null) {
        break missingId;
      }

      missingId = "dividerTop";
      View dividerTop = rootView.findViewById(R.id.divider_top);
      if (dividerTop == null) {
        break missingId;
      }

      missingId = "majorName";
      TextView majorName = rootView.findViewById(R.id.major_name);
      if (majorName == null) {
        break missingId;
      }

      missingId = "subscribe";
      // The assignment casts to CheckedTextView, so a plain TextView under subscribe throws
      // ClassCastException instead of being treated as a null miss.
      CheckedTextView subscribe = rootView.findViewById(R.id.subscribe);
      if (subscribe == null) {
        break missingId;
      }

      // All five views were found; the cast fails with ClassCastException if the root is not a
      // ConstraintLayout.
      return new UncertainMajorItemBinding((ConstraintLayout) rootView, add, dividerBottom,
          dividerTop, majorName, subscribe);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
