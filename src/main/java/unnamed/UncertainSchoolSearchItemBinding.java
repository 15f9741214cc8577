/*
 * Gives typed access to a list row whose root is a single TextView, exposed both as the root and
 * as collegeName. inflate creates the row without attaching it and adds it to the parent only on
 * request. bind requires the college_name id to be found from the root.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.android.module.kaoyan.account.R;

/**
 * Binds a list row that is a single TextView, collegeName (findViewById finds the root by its own id).
 */
public final class UncertainSchoolSearchItemBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView collegeName;

  private UncertainSchoolSearchItemBinding(@NonNull TextView rootView,
      @NonNull TextView collegeName) {
    this.rootView = rootView;
    this.collegeName = collegeName;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static UncertainSchoolSearchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.kyaccount_uncertain_school_search_item, parent, false);
    // When attachToParent is true, parent must be non-null, because it is added to by hand here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UncertainSchoolSearchItemBinding bind(@NonNull View rootView) {
    TextView collegeName = (TextView) rootView.findViewById(R.id.college_name);
    if (collegeName == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("collegeName"));
    }

    // The root is cast to TextView, so a root of any other type throws ClassCastException.
    return new UncertainSchoolSearchItemBinding((TextView) rootView, collegeName);
  }
}
