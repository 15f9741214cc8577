/*
 * Binds the subscribe dialog layout: a close image and two type choices, typeXs and typeZs, under
 * a ConstraintLayout root. inflate always goes through bind, which finds the three views by id and
 * throws with the name of the first one not found.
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

public final class UncertainSchoolSubscribeDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView dialogClose;

  @NonNull
  public final TextView typeXs;

  @NonNull
  public final TextView typeZs;

  private UncertainSchoolSubscribeDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView dialogClose, @NonNull TextView typeXs, @NonNull TextView typeZs) {
    this.rootView = rootView;
    this.dialogClose = dialogClose;
    this.typeXs = typeXs;
    this.typeZs = typeZs;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UncertainSchoolSubscribeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached. The root is added to parent only when attachToParent is true, which then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.kyaccount_uncertain_school_subscribe_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UncertainSchoolSubscribeDialogBinding bind(@NonNull View rootView) {
    // id holds the name of the first view that is missing
    String id;
    // Checked in the order dialogClose, typeXs, typeZs, so a layout missing both type views
    // reports "typeXs".
    missingId: {
      ImageView dialogClose = (ImageView) rootView.findViewById(R.id.dialog_close);
      if (dialogClose == null) {
        id = "dialogClose";
        break missingId;
      }

      TextView typeXs = (TextView) rootView.findViewById(R.id.type_xs);
      if (typeXs == null) {
        id = "typeXs";
        break missingId;
      }

      TextView typeZs = (TextView) rootView.findViewById(R.id.type_zs);
      if (typeZs == null) {
        id = "typeZs";
        break missingId;
      }

      // The cast fails unless the layout's root is a ConstraintLayout.
      return new UncertainSchoolSubscribeDialogBinding((ConstraintLayout) rootView, dialogClose,
          typeXs, typeZs);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(id));
  }
}
