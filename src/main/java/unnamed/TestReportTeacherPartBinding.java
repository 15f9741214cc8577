/*
 * Holds the avatar, name, comment and title views of the teacher section of the test report.
 * TestReportBinding locates the section and calls bind, which checks the four ids in order. It
 * returns an instance when all exist, and otherwise throws a NullPointerException whose message
 * ends with the first missing name.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.module.kaoyan.readtrain.R;

public final class TestReportTeacherPartBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView teacherAvatar;

  @NonNull
  public final TextView teacherComment;

  @NonNull
  public final TextView teacherName;

  @NonNull
  public final TextView title;

  private TestReportTeacherPartBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView teacherAvatar, @NonNull TextView teacherComment,
      @NonNull TextView teacherName, @NonNull TextView title) {
    this.rootView = rootView;
    this.teacherAvatar = teacherAvatar;
    this.teacherComment = teacherComment;
    this.teacherName = teacherName;
    this.title = title;
  }

  @NonNull
  public static TestReportTeacherPartBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the name of the missing view.
    String missingId;
    // Order decides the reported name: a section lacking both teacher_name and title throws with
    // teacherName, since that lookup comes first.
    missingId: {
      missingId = "teacherAvatar";
      ImageView teacherAvatar = rootView.findViewById(R.id.teacher_avatar);
      if (teacherAvatar == null) {
        break missingId;
      }

      missingId = "teacherComment";
      TextView teacherComment = rootView.findViewById(R.id.teacher_comment);
      if (teacherComment == null) {
        break missingId;
      }

      missingId = "teacherName";
      TextView teacherName = rootView.findViewById(R.id.teacher_name);
      if (teacherName == null) {
        break missingId;
      }

      missingId = "title";
      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        break missingId;
      }

      // Every lookup succeeded here. A top view that is not a ConstraintLayout makes this cast
      // throw ClassCastException.
      return new TestReportTeacherPartBinding((ConstraintLayout) rootView, teacherAvatar,
          teacherComment, teacherName, title);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
