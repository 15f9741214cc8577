/*
 * Gives typed, non-null handles to six child views of one inflated layout whose root is a
 * ConstraintLayout. Both inflate overloads turn the layout resource into a view tree and pass its
 * root to bind. bind looks up each child by id in a fixed order and feeds them to the private
 * constructor. bind also works on a tree inflated elsewhere.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.kaoyan.account.R;
import com.vallenix.android.ui.list.AnimatedExpandableListView;

public final class SelectMajorActivityBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView confirmBtn;

  @NonNull
  public final TextView remindBtn;

  @NonNull
  public final FrameLayout remindContainer;

  @NonNull
  public final AnimatedExpandableListView schoolList;

  @NonNull
  public final TextView title;

  @NonNull
  public final TitleBar titleBar;

  private SelectMajorActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView confirmBtn, @NonNull TextView remindBtn,
      @NonNull FrameLayout remindContainer, @NonNull AnimatedExpandableListView schoolList,
      @NonNull TextView title, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.confirmBtn = confirmBtn;
    this.remindBtn = remindBtn;
    this.remindContainer = remindContainer;
    this.schoolList = schoolList;
    this.title = title;
    this.titleBar = titleBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectMajorActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectMajorActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach off, so a given parent only supplies layout params. Attaching by hand
    // below keeps the inflated root, not the parent, as the view handed to bind.
    View root = inflater.inflate(R.layout.kyaccount_school_select_major_activity, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectMajorActivityBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // missingId is set before each lookup, so a break leaves the name of the first absent view.
    // For example, a tree lacking remind_btn stops at the second lookup, and the message ends in
    // remindBtn, which is the field name rather than the resource name.
    missingId: {
      missingId = "confirmBtn";
      TextView confirmBtn = rootView.findViewById(R.id.confirm_btn);
      if (confirmBtn == null) {
        break missingId;
      }

      missingId = "remindBtn";
      TextView remindBtn = rootView.findViewById(R.id.remind_btn);
      if (remindBtn == null) {
        break missingId;
      }

      missingId = "remindContainer";
      FrameLayout remindContainer = rootView.findViewById(R.id.remind_container);
      if (remindContainer == null) {
        break missingId;
      }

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

      // Reached only when all six lookups succeed; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new SelectMajorActivityBinding((ConstraintLayout) rootView, confirmBtn, remindBtn,
          remindContainer, schoolList, title, titleBar);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
