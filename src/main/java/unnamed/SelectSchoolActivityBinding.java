/*
 * Gives typed, non-null handles to three child views of a layout rooted in a ConstraintLayout. The
 * inflate overloads build the tree and delegate to bind. bind checks for the expandable list, the
 * title text and the title bar in that order, and builds the binding only when all three exist.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.kaoyan.account.R;
import com.vallenix.android.ui.list.AnimatedExpandableListView;

public final class SelectSchoolActivityBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AnimatedExpandableListView schoolList;

  @NonNull
  public final TextView title;

  @NonNull
  public final TitleBar titleBar;

  private SelectSchoolActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull AnimatedExpandableListView schoolList, @NonNull TextView title,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.schoolList = schoolList;
    this.title = title;
    this.titleBar = titleBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectSchoolActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is inflated detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectSchoolActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays off here so the returned view is the inflated root. When requested, the root is
    // added to the parent below, which then must not be null.
    View root = inflater.inflate(R.layout.kyaccount_school_select_school_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectSchoolActivityBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // Lookups stop at the first miss. For example, with school_list present but title absent,
    // missingId is "title" when the block exits.
    missingId: {
      missingId = "schoolList";
      AnimatedExpandableListView schoolList = rootView.findViewById(R.id.school_list);
      if (schoolList == null) {
        break missingId;
      }

      missingId = "title";
      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        break missingId;
      }

      missingId = "titleBar";
      TitleBar titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingId;
      }

      return new SelectSchoolActivityBinding((ConstraintLayout) rootView, schoolList, title,
          titleBar);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
