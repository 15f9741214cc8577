/*
 * Renders one interview home row, either as a daily interview (live or waiting) or as a weekly
 * summary offering a replay. Both bind methods write into the same inflated layout through
 * ViewBinder, so each must set every view the other changes, because recycled rows keep earlier
 * state. Clicks pass the bound object to a ValueConsumer and then report to the Sensors Data
 * auto-track helper.
 */
package unnamed;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.msfd.R;
import com.vallenix.android.module.msfd.home.UserDailyInterview;
import com.vallenix.android.module.msfd.home.WeeklyInterviewSummary;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

public class InterviewViewHolder extends RecyclerView.ViewHolder {

    public InterviewViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.msfd_home_interview_item, parent, false));
    }

    public void bindInterview(UserDailyInterview interview, boolean isLive,
                              ValueConsumer<UserDailyInterview> listener) {
        // isLive switches the status label, the participant count, the action text and its color
        // together. The action view's selected state carries the live styling.
        ViewBinder binder = new ViewBinder(itemView);
        binder.setText(R.id.title, interview.getTitle())
                .setText(R.id.status, "直播中")
                .setVisibility(R.id.status, isLive ? View.VISIBLE : View.GONE)
                .setText(R.id.time, MsfdDateFormatUtils
                        .formatTimeRange(interview.getStartTime(), interview.getEndTime()))
                .setText(R.id.enroll_count,
                        String.format(Locale.CHINESE, "%d参与", interview.getInRoomCount()))
                .setVisibility(R.id.enroll_count, isLive ? View.VISIBLE : View.GONE)
                .setText(R.id.action, isLive ? "进入直播" : "等待直播")
                .setTextColor(R.id.action,
                        isLive ? Color.WHITE : 0xFF788DB6)
                .setOnClickListener(R.id.action,
                        (v) -> onInterviewClick(interview, isLive, listener, v));
        binder.getView(R.id.action)
                .setSelected(isLive);
    }

    private static void onInterviewClick(UserDailyInterview interview, boolean isLive,
                                         ValueConsumer listener,
                                         View v) {
        // Writes 1 for live or 2 for waiting into the interview itself before the listener gets
        // it, so the listener reads the mode from the object.
        interview.setType(isLive ? 1 : 2);
        listener.accept(interview);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Hides the status and count views that bindInterview may have shown, and clears the action's
     * selected state, so a recycled live row does not keep its live styling.
     */
    public void bindSummary(WeeklyInterviewSummary summary, ValueConsumer<WeeklyInterviewSummary> listener) {
        ViewBinder binder = new ViewBinder(itemView);
        binder.setText(R.id.title, summary.getTitle())
                .setVisibility(R.id.status, View.GONE)
                .setText(R.id.time, MsfdDateFormatUtils
                        .formatTimeRange(summary.getStartTime(), summary.getEndTime()))
                .setVisibility(R.id.enroll_count, View.GONE)
                .setText(R.id.action, "看回放")
                .setTextColor(R.id.action,
                        itemView.getResources()
                                .getColor(R.color.fb_blue))
                .setOnClickListener(R.id.action,
                        (v) -> onSummaryClick(listener, summary, v));
        binder.getView(R.id.action)
                .setSelected(false);
    }

    private static void onSummaryClick(ValueConsumer listener, WeeklyInterviewSummary summary, View v) {
        listener.accept(summary);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
