/*
 * Fills a container with an episode's teacher section: name, short and detailed descriptions,
 * score as text and as a rating, and avatar. The layout is inflated into an empty container once,
 * and later bindTeacher calls reuse its views.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.module.video.R;
import com.vallenix.android.ui.RatingBar;

public class TeacherViewBinder {
    ViewGroup teacherContainer;

    public TeacherViewBinder(LifecycleOwner requestHost, ViewGroup containerView, Episode episode) {
        this.teacherContainer = containerView;
        bindTeacher(episode);
    }

    public void bindTeacher(Episode episode) {
        if (teacherContainer.getChildCount() == 0) {
            ViewUtils.inflateView(teacherContainer.getContext(), R.layout.video_mp4_teacher_view, teacherContainer);
        }
        ViewBinder viewBinder = new ViewBinder(teacherContainer);
        Teacher teacher = episode.getTeacher();
        // With no teacher, the layout shows its default content.
        if (teacher == null) {
            // Clearing and re-inflating drops any previous teacher's values from the reused views.
            teacherContainer.removeAllViews();
            ViewUtils.inflateView(teacherContainer.getContext(), R.layout.video_mp4_teacher_view, teacherContainer);
            return;
        }
        // The description is trimmed, so getDesc must not return null. The score text is formatted
        // to one decimal place followed by a unit suffix.
        viewBinder.setText(R.id.teacher_name, teacher.getName()).setText(R.id.teacher_brief_desc, teacher.getBrief()).setText(R.id.teacher_detail, teacher.getDesc().trim()).setText(R.id.teacher_score_text, NumberFormatUtils.formatOneDecimal(teacher.getScore()) + "分");
        ((RatingBar) viewBinder.getView(R.id.teacher_score)).setScore(teacher.getScore());
        // The avatar URL is requested at 50 dp, converted to pixels, for both width and height.
        int avatarSize = DimenUtils.dpToPx(50);
        AvatarLoader4.loadAvatar((ImageView) teacherContainer.findViewById(R.id.teacher_avatar), teacher.getAvatarUrl(avatarSize, avatarSize));
    }
}
