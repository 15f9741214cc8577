/*
 * Holds typed references to a card layout's action text, title, subtitle and inner
 * ConstraintLayout, all under a FrameLayout root. inflate always creates the view detached, adds
 * it to the parent only on request, and hands it to bind. bind resolves every child by id or fails
 * on the first one that is missing.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.module.kaoyan.readtrain.R;

public final class GongguCardItemBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView action;

  @NonNull
  public final TextView exerciseSubtitle;

  @NonNull
  public final TextView exerciseTitle;

  @NonNull
  public final ConstraintLayout rootLayout;

  private GongguCardItemBinding(@NonNull FrameLayout rootView, @NonNull TextView action,
      @NonNull TextView exerciseSubtitle, @NonNull TextView exerciseTitle,
      @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.action = action;
    this.exerciseSubtitle = exerciseSubtitle;
    this.exerciseTitle = exerciseTitle;
    this.rootLayout = rootLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GongguCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Parent is required here but only lends layout params. Attaching is done by addView, so bind
    // receives the inflated root and not the parent.
    View root = inflater.inflate(R.layout.kaoyan_readtrain_gonggu_card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GongguCardItemBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      TextView action = rootView.findViewById(R.id.action);
      if (action == null) {
        missingId = "action";
        break missingId;
      }

      TextView exerciseSubtitle = rootView.findViewById(R.id.exercise_subtitle);
      if (exerciseSubtitle == null) {
        missingId = "exerciseSubtitle";
        break missingId;
      }

      TextView exerciseTitle = rootView.findViewById(R.id.exercise_title);
      if (exerciseTitle == null) {
        missingId = "exerciseTitle";
        break missingId;
      }

      // The inner layout uses the id named root, so a failure reports "root" rather than the field
      // name rootLayout.
      ConstraintLayout rootLayout = rootView.findViewById(R.id.root);
      if (rootLayout == null) {
        missingId = "root";
        break missingId;
      }

      // Casting requires the layout's outermost view to be a FrameLayout; any other root throws
      // ClassCastException.
      return new GongguCardItemBinding((FrameLayout) rootView, action, exerciseSubtitle,
          exerciseTitle, rootLayout);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
