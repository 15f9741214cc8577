/*
 * Lists the teachers of the chosen lecture with avatar, name, brief, description and score, and
 * opens a teacher's episodes on tap. As in the other detail fragments, it observes the
 * LectureDetailHost view model's detail LiveData and builds a new TeacherAdapter for each non-null
 * emission. The adapter binds lecture.getTeachers() by position. Each holder sends its clicks to
 * openTeacherDetail, which hands the KE_PREFIX argument and the teacher to RouteNavigator.
 */
package com.vallenix.android.ke.detail.contents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.detail.LectureSPUDetail;
import com.vallenix.android.ui.RatingBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.AppContext;
import unnamed.Callback2;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ApiImageUrls;
import unnamed.LectureDetailHost;
import unnamed.OffsetItemDecoration;
import unnamed.RouteNavigator;

public class LectureTeachersFragment extends FbFragment {

    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(container.getContext());
        recyclerView.setPadding(0, DensityUtils2.dp(12), 0, 0);
        recyclerView.setClipToPadding(false);
        recyclerView.addItemDecoration(new OffsetItemDecoration(AppContext.get(), R.drawable.ke_episode_divider, true));
        return recyclerView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String kePrefix = getArguments().getString("KE_PREFIX");
        if (getActivity() instanceof LectureDetailHost) {
            ((LectureDetailHost) getActivity()).getViewModel().getDetailLiveData()
                    .observe(getViewLifecycleOwner(), lectureDetail -> loadTeachers(kePrefix, lectureDetail));
        }
    }

    private void loadTeachers(String kePrefix, LectureSPUDetail lectureSPUDetail) {
        // A null emission is ignored, so whichever adapter was set before stays in place.
        if (lectureSPUDetail != null) {
            setupTeacherList(lectureSPUDetail.getChosenLecture(), kePrefix);
        }
    }

    private void setupTeacherList(Lecture lecture, String kePrefix) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new TeacherAdapter(lecture, (teacher) -> openTeacherDetail(kePrefix, teacher)));
    }

    /**
     * Returns null only to satisfy the Void result type of Callback2<Teacher, Void>.
     */
    private Void openTeacherDetail(String kePrefix, Teacher teacher) {
        RouteNavigator.openTeacherEpisodes(getActivity(), kePrefix, teacher);
        return null;
    }

    static class TeacherAdapter extends RecyclerView.Adapter<TeacherViewHolder> {

        private final Lecture lecture;
        private final Callback2<Teacher, Void> onTeacherClick;

        private TeacherAdapter(Lecture lecture, Callback2<Teacher, Void> onTeacherClick) {
            this.lecture = lecture;
            this.onTeacherClick = onTeacherClick;
        }

        @NonNull
        @Override
        public TeacherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TeacherViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull TeacherViewHolder holder, int position) {
            holder.bind(lecture.getTeachers().get(position), onTeacherClick);
        }

        @Override
        public int getItemCount() {
            // The count is zero unless isNotEmpty accepts the teacher list; otherwise it is the
            // list size.
            return CollectionUtils2.isNotEmpty(lecture.getTeachers()) ? lecture.getTeachers().size() : 0;
        }
    }

    static class TeacherViewHolder extends RecyclerView.ViewHolder {

        public TeacherViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ke_lecture_teacher, parent, false));
        }

        public void bind(Teacher teacher, Callback2<Teacher, Void> onTeacherClick) {
            ImageView avatar = itemView.findViewById(R.id.teacher_avatar);
            // The avatar goes through ApiImageUrls.getThumbnailUrl, and the same default image
            // serves as both placeholder and error image.
            ImageLoader.with(avatar).load(ApiImageUrls.getThumbnailUrl(teacher.getAvatar()))
                    .apply(new ImageOptions().placeholder(R.drawable.icon_teacher_avatar_default)
                            .error(R.drawable.icon_teacher_avatar_default))
                    .into(avatar);
            ((TextView) itemView.findViewById(R.id.teacher_name)).setText(teacher.getName());
            ((TextView) itemView.findViewById(R.id.teacher_brief)).setText(teacher.getBrief());
            ((TextView) itemView.findViewById(R.id.teacher_desc)).setText(teacher.getDesc().trim());
            ((RatingBar) itemView.findViewById(R.id.teacher_score_bar)).setScore(teacher.getScore());
            String teacherScoreTemplate = AppContext.get().getResources().getString(R.string.teacher_score);
            // The score is the only argument passed into the teacher_score string resource
            // template.
            String scoreString = String.format(teacherScoreTemplate, teacher.getScore());
            ((TextView) itemView.findViewById(R.id.teacher_score)).setText(scoreString);
            // The listener is replaced on every bind, so a recycled row always reports its current
            // teacher.
            itemView.setOnClickListener(clicked -> onTeacherClicked(onTeacherClick, teacher, clicked));
        }

        /**
         * The callback navigates first, then the click is reported to tracking.
         */
        private static void onTeacherClicked(Callback2<Teacher, Void> onTeacherClick, Teacher teacher, View clicked) {
            onTeacherClick.apply(teacher);
            SensorsDataAutoTrackHelper.trackViewOnClick(clicked);
        }
    }
}
