/*
 * Builds a stand-alone header view that summarises a lecture's exercises. It has a to-do label
 * showing the unfinished count, or a view-all text when none is left, and a clickable area that
 * routes to the full exercise list for the lecture. Below that is a vertical list of the summary's
 * exercises, shown by SummaryAdapter, where each row starts its exercise through
 * LectureExerciseUtils. Both click paths record the tapped view with the analytics helper after
 * acting.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.lecture.exercise.LectureExercise;
import com.vallenix.android.ke.lecture.exercise.summary.ExerciseSummary;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class LectureExerciseSummaryView {

    public static ViewGroup createSummaryHeader(Context context, ExerciseSummary summary, String prefix,
                                                long lectureId) {
        // The view is inflated without a parent, so the caller must attach the returned header
        // itself.
        ViewGroup header = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.ke_lecture_exercise_summary_header, null);
        // With zero unfinished exercises the label is the plain text 查看全部. Otherwise it is a span
        // with the count in red between light-grey text, for example 3 gives 待完成 3 项.
        new ViewBinder(header)
                .setText(R.id.exercise_todo, summary.getUnfinishedCount() == 0
                        ? "查看全部"
                        : new SpanUtils().append("待完成 ").setForegroundColor(context.getResources().getColor(R.color.text_gray_light))
                        .append(String.valueOf(summary.getUnfinishedCount()))
                        .setForegroundColor(context.getResources().getColor(R.color.fb_red))
                        .append(" 项")
                        .setForegroundColor(context.getResources().getColor(R.color.text_gray_light))
                        .create())
                .setOnClickListener(R.id.all_exercise_area, v -> onAllExerciseClick(context, prefix, lectureId, v));
        RecyclerView exerciseView = header.findViewById(R.id.exercise_list);
        exerciseView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The adapter receives the summary's list directly; a null list shows no rows.
        exerciseView.setAdapter(new SummaryAdapter(prefix, summary.getUserLectureExercises()));
        return header;
    }

    private static void onAllExerciseClick(Context context, String prefix, long lectureId, View v) {
        openExerciseSummary(context, prefix, lectureId);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void openExerciseSummary(Context context, String prefix, long lectureId) {
        // For prefix abc and lecture 42 the path is /abc/lecture/exercise/42, opened with request
        // code 10001 so the caller can receive a result.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/lecture/exercise/%s", prefix, lectureId))
                .setRequestCode(10001)
                .build();
        Router.getInstance()
                .open(context, request);
    }

    /**
     * Plain, non-paged adapter over a fixed list; each row shows only title and subtitle, and the
     * list is not changed after construction.
     */
    static class SummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private String prefix;
        private List<LectureExercise> exercises;

        public SummaryAdapter(String prefix, List<LectureExercise> exercises) {
            this.prefix = prefix;
            this.exercises = exercises;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ke_lecture_exercise_summary_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LectureExercise exercise = exercises.get(position);
            new ViewBinder(holder.itemView)
                    .setText(R.id.exercise_title, exercise.getTitle())
                    .setText(R.id.exercise_subtitle, LectureExerciseUtils.getExerciseSubtitle(exercise));
            // The listener is reset on each bind so recycled rows open the exercise at their
            // current position.
            holder.itemView.setOnClickListener(v -> onItemClick(exercise, v));
        }

        private void onItemClick(LectureExercise exercise, View v) {
            LectureExerciseUtils.startExercise(v.getContext(), prefix, exercise);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public int getItemCount() {
            // Null is treated as an empty list rather than failing.
            return exercises == null ? 0 : exercises.size();
        }
    }
}
