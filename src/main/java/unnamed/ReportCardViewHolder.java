/*
 * Task-list row that reuses the task card layout to show the user's study report. bind fills the
 * title, subtitle and suggestion from detail.getUserReport(), hides the action button and both
 * live-exercise groups, loads the teacher avatar as a circle, and makes the whole item open the
 * report page. The adapter adds this row only when a report exists, so the report is non-null
 * here.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.module.shuatiban.R;
import com.vallenix.android.module.shuatiban.common.ShuatiDetail;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

class ReportCardViewHolder extends RecyclerView.ViewHolder {
    public ReportCardViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stb_task_card_item, parent, false));
    }

    public void bind(ShuatiDetail detail, String tiCourse) {
        ViewBinder viewBinder = new ViewBinder(itemView);
        ShuatiDetail.UserReport userReport = detail.getUserReport();
        viewBinder
                .setVisibility(R.id.action, View.INVISIBLE)
                .setBackgroundResource(R.id.content_bg, R.drawable.stb_task_report_bg)
                .setText(R.id.card_name, "学习报告")
                .setText(R.id.task_name, userReport.getTitle())
                .setText(R.id.task_desc, userReport.getSubTitle())
                .setText(R.id.hint, userReport.getSuggest())
                .setVisibility(R.id.live_exercise_group, View.GONE)
                .setVisibility(R.id.live_exercise_material_group, View.GONE)
                .setOnClickListener(R.id.item, view ->
                        onReportClick(detail, tiCourse, view));

        Teacher teacher = userReport.getTeacher();
        String url = teacher != null ? teacher.getAvatar() : null;
        // A non-empty avatar that is not already an http or https URL is resolved by the teacher
        // into a 32dp square image URL; teacher is non-null in this branch because url is only
        // non-empty when it is. Absolute URLs and null or empty values reach the loader unchanged,
        // with the default avatar as placeholder and error image.
        if (!TextUtils.isEmpty(url)
                && !url.startsWith("http://")
                && !url.startsWith("https://")) {
            url = teacher.getAvatarUrl(DensityUtils2.dp2px(32), DensityUtils2.dp2px(32));
        }
        String finalAvatar = url;
        ImageLoader.with(itemView)
                .load(finalAvatar)
                .apply(new ImageOptions().circleCrop().placeholder(R.drawable.user_avatar_default).error(R.drawable.user_avatar_default))
                .into((ImageView) viewBinder.findView(R.id.avatar));
    }

    private static void onReportClick(ShuatiDetail detail, String tiCourse, View view) {

        // open report page
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format(Locale.CHINA, "/shuatiban/study/report/%d",
                        detail.getId()))
                .putParam("shareInfo", detail.getShareInfo())
                .putParam("tiCourse", tiCourse)
                .build();
        // The route path carries the detail id, so id 42 opens "/shuatiban/study/report/42", with
        // the share info and tiCourse passed as params.
        Router.getInstance().open(view.getContext(), request);

        // After the page is requested, the report-click event is logged and the click is passed to
        // the analytics auto-tracker.
        EventTracker.logEvent(40011727L);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
