/*
 * Holds one row of the reservation list. It inflates the item layout, binds its views with
 * ButterKnife, and on bind fills the time range, lesson title, teacher name and a circular avatar
 * from a ReservationSummary. The message icon opens a group chat by the teacher's user id, and the
 * learn button routes to the lesson detail page for the reservation id, forwarding entrySource.
 * The click listeners are replaced on every bind, so a recycled row acts on its current data.
 */
package com.vallenix.android.module.kaoyan.one_to_one.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.kaoyan.one_to_one.R;
import com.vallenix.android.one_to_one.home.ReservationSummary;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

import unnamed.GroupChatOpener;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.PercentFormatter;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.DimenUtils;

public class One2OneListViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.item_time)
    TextView itemTime;
    @BindView(R.id.item_msg)
    ImageView itemMsg;
    @BindView(R.id.teacher_avatar)
    ImageView teacherAvatar;
    @BindView(R.id.lesson_name)
    TextView lessonName;
    @BindView(R.id.teacher_name)
    TextView teacherName;
    @BindView(R.id.item_learn)
    TextView itemLearn;

    /**
     * Inflates with attachToRoot false, because RecyclerView attaches the item view itself.
     */
    public One2OneListViewHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.o2o_list_item_view,
                parent, false));
    }

    public One2OneListViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(ReservationSummary data, String entrySource) {
        // A null summary leaves the row with whatever text and listeners it had from its previous
        // bind.
        if (data == null) {
            return;
        }
        // Lesson and teacher are dereferenced without checks, so both must be non-null for a
        // non-null summary.
        itemTime.setText(PercentFormatter.formatTimeRange(
                data.getLesson().getAbsoluteStartTime(),
                data.getLesson().getAbsoluteEndTime()));
        lessonName.setText(data.getLesson().getTitle());
        teacherName.setText(data.getTeacher().getName());
        // The avatar URL is requested at 35dp converted to pixels for both width and height; the
        // default drawable shows until the image loads.
        ImageLoader.with(teacherAvatar)
                .load(data.getTeacher().getAvatarUrl(DimenUtils.dpToPx(35.0F), DimenUtils.dpToPx(35.0F)))
                .apply(new ImageOptions()
                        .circleCrop()
                        .placeholder(R.drawable.user_avatar_default))
                .into(teacherAvatar);
        // The lambdas capture this bind's data, so clicks after a rebind use the new summary.
        itemMsg.setOnClickListener(v -> onMessageClicked(data, v));
        itemLearn.setOnClickListener(v -> onLearnClicked(data, entrySource, v));
    }

    private void onMessageClicked(ReservationSummary data, View v) {
        openTeacherProfile(v.getContext(), data);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onLearnClicked(
            ReservationSummary data, String entrySource, View v) {
        openLessonDetail(v.getContext(), data, entrySource);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void openTeacherProfile(Context context, ReservationSummary data) {
        GroupChatOpener.openGroupChatById(context, data.getTeacher().getUserId());
    }

    private void openLessonDetail(Context context, ReservationSummary data, String entrySource) {
        // The reservation id fills the %d slot; for example, id 42 gives
        // "/one2one/lesson/detail/42". No request code is set, so the list activity does not
        // reload after this route.
        Router.getInstance().open(context,
                new RouteRequest.Builder()
                        .setUrl(String.format(
                                Locale.getDefault(),
                                "/one2one/lesson/detail/%d",
                                data.getId()))
                        .putParam("entrySource", entrySource)
                        .build());
    }
}
