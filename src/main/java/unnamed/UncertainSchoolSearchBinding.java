/*
 * Holds typed references to the views of the uncertain-school search screen: a keyword field, a
 * school list, a title bar and an upload tip, all under a ConstraintLayout root. inflate builds
 * the layout and hands it to bind, which finds each view by id and fails with the field name of
 * the first one missing. Callers use getRoot as the content view and the public fields for wiring.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.kaoyan.account.R;

public final class UncertainSchoolSearchBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText keyword;

  @NonNull
  public final RecyclerView schoolList;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView uploadTip;

  private UncertainSchoolSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText keyword, @NonNull RecyclerView schoolList, @NonNull TitleBar titleBar,
      @NonNull TextView uploadTip) {
    this.rootView = rootView;
    this.keyword = keyword;
    this.schoolList = schoolList;
    this.titleBar = titleBar;
    this.uploadTip = uploadTip;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UncertainSchoolSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater cannot apply the root's XML layout parameters and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UncertainSchoolSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. When attachToParent is true the root is added
    // here, so parent must then be non-null.
    View root = inflater.inflate(R.layout.kyaccount_uncertain_school_search_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UncertainSchoolSearchBinding bind(@NonNull View rootView) {
    // id holds the name of the first view that is missing
    String id;
    // Views are checked in field order, so the exception names the first missing one; "keyword" is
    // reported even if others are also absent.
    missingId: {
      EditText keyword = (EditText) rootView.findViewById(R.id.keyword);
      if (keyword == null) {
        id = "keyword";
        break missingId;
      }

      RecyclerView schoolList = (RecyclerView) rootView.findViewById(R.id.school_list);
      if (schoolList == null) {
        id = "schoolList";
        break missingId;
      }

      TitleBar titleBar = (TitleBar) rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        id = "titleBar";
        break missingId;
      }

      TextView uploadTip = (TextView) rootView.findViewById(R.id.upload_tip);
      if (uploadTip == null) {
        id = "uploadTip";
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new UncertainSchoolSearchBinding((ConstraintLayout) rootView, keyword, schoolList,
          titleBar, uploadTip);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(id));
  }
}
