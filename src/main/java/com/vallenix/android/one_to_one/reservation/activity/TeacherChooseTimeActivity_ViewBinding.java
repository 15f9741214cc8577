/*
 * Finds each view of the teacher card in the inflated layout by id and assigns it to the matching
 * activity field. The parent binding runs first and binds the fields it declares.
 * Utils.findRequiredViewAsType fails when a view is missing or of the wrong type, and the quoted
 * field name appears in that error.
 */
package com.vallenix.android.one_to_one.reservation.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.one_to_one.R;
import com.vallenix.android.ui.RatingBar;
import com.joooonho.SelectableRoundedImageView;

import butterknife.internal.Utils;

public class TeacherChooseTimeActivity_ViewBinding extends SubjectChooseTimeActivity_ViewBinding {
  private TeacherChooseTimeActivity target;

  public TeacherChooseTimeActivity_ViewBinding(TeacherChooseTimeActivity target, View source) {
    super(target, source);

    this.target = target;

    target.teacherInfoContainer = Utils.findRequiredViewAsType(source, R.id.teacher_info_container, "field 'teacherInfoContainer'", ViewGroup.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", SelectableRoundedImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
    target.subjectView = Utils.findRequiredViewAsType(source, R.id.subject, "field 'subjectView'", TextView.class);
    target.scoreBar = Utils.findRequiredViewAsType(source, R.id.score_bar, "field 'scoreBar'", RatingBar.class);
    target.scoreView = Utils.findRequiredViewAsType(source, R.id.score_value, "field 'scoreView'", TextView.class);
  }
}
