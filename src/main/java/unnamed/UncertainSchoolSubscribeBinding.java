/*
 * Binds the uncertain-school subscribe form: school and major text fields with their titles, a
 * course-type field, a student-type title, a save button, an edit container and a title bar, all
 * under a ConstraintLayout root. Both inflate overloads create the layout and pass it to bind; the
 * one-argument overload inflates without a parent. bind finds nine views by id in a fixed order
 * and throws with the name of the first missing one, so a binding that is returned holds only
 * non-null views.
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

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.kaoyan.account.R;

public final class UncertainSchoolSubscribeBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView courseTypeEdit;

  @NonNull
  public final ConstraintLayout editContainer;

  @NonNull
  public final EditText majorNameEdit;

  @NonNull
  public final TextView majorNameTitle;

  @NonNull
  public final TextView saveBtn;

  @NonNull
  public final EditText schoolNameEdit;

  @NonNull
  public final TextView schoolNameTitle;

  @NonNull
  public final TextView studentTypeTitle;

  @NonNull
  public final TitleBar titleBar;

  private UncertainSchoolSubscribeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView courseTypeEdit, @NonNull ConstraintLayout editContainer,
      @NonNull EditText majorNameEdit, @NonNull TextView majorNameTitle, @NonNull TextView saveBtn,
      @NonNull EditText schoolNameEdit, @NonNull TextView schoolNameTitle,
      @NonNull TextView studentTypeTitle, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.courseTypeEdit = courseTypeEdit;
    this.editContainer = editContainer;
    this.majorNameEdit = majorNameEdit;
    this.majorNameTitle = majorNameTitle;
    this.saveBtn = saveBtn;
    this.schoolNameEdit = schoolNameEdit;
    this.schoolNameTitle = schoolNameTitle;
    this.studentTypeTitle = studentTypeTitle;
    this.titleBar = titleBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UncertainSchoolSubscribeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater does not apply the root's XML layout parameters, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UncertainSchoolSubscribeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation, so a null parent together with
    // attachToParent true throws.
    View root = inflater.inflate(R.layout.kyaccount_uncertain_school_subscribe_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UncertainSchoolSubscribeBinding bind(@NonNull View rootView) {
    // id holds the name of the first view that is missing
    String id;
    // The order is courseTypeEdit, editContainer, majorNameEdit, majorNameTitle, saveBtn,
    // schoolNameEdit, schoolNameTitle, studentTypeTitle, titleBar. A layout lacking both saveBtn
    // and titleBar reports "saveBtn".
    missingId: {
      // Looked up and cast as a plain TextView, unlike the two name fields, which are cast to
      // EditText.
      TextView courseTypeEdit = (TextView) rootView.findViewById(R.id.course_type_edit);
      if (courseTypeEdit == null) {
        id = "courseTypeEdit";
        break missingId;
      }

      ConstraintLayout editContainer = (ConstraintLayout) rootView.findViewById(R.id.edit_container);
      if (editContainer == null) {
        id = "editContainer";
        break missingId;
      }

      EditText majorNameEdit = (EditText) rootView.findViewById(R.id.major_name_edit);
      if (majorNameEdit == null) {
        id = "majorNameEdit";
        break missingId;
      }

      TextView majorNameTitle = (TextView) rootView.findViewById(R.id.major_name_title);
      if (majorNameTitle == null) {
        id = "majorNameTitle";
        break missingId;
      }

      TextView saveBtn = (TextView) rootView.findViewById(R.id.save_btn);
      if (saveBtn == null) {
        id = "saveBtn";
        break missingId;
      }

      EditText schoolNameEdit = (EditText) rootView.findViewById(R.id.school_name_edit);
      if (schoolNameEdit == null) {
        id = "schoolNameEdit";
        break missingId;
      }

      TextView schoolNameTitle = (TextView) rootView.findViewById(R.id.school_name_title);
      if (schoolNameTitle == null) {
        id = "schoolNameTitle";
        break missingId;
      }

      TextView studentTypeTitle = (TextView) rootView.findViewById(R.id.student_type_title);
      if (studentTypeTitle == null) {
        id = "studentTypeTitle";
        break missingId;
      }

      TitleBar titleBar = (TitleBar) rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        id = "titleBar";
        break missingId;
      }

      // Reached only when all nine lookups succeed. The root itself must be a ConstraintLayout, or
      // the cast fails.
      return new UncertainSchoolSubscribeBinding((ConstraintLayout) rootView, courseTypeEdit,
          editContainer, majorNameEdit, majorNameTitle, saveBtn, schoolNameEdit, schoolNameTitle,
          studentTypeTitle, titleBar);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(id));
  }
}
