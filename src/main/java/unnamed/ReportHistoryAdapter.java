/*
 * Shows a user lecture's past daily reports as rows on top of PagingAdapter, which supplies each
 * item through getItem and asks for more pages through the callback given at construction.
 * Clicking a row opens the ranking list for that one day, carrying both lecture ids the adapter
 * was built with.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.rank.model.UserDailyReport;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

/**
 * Rows of past daily reports: the day, the report's title and the tasks finished. A row opens that
 * day's ranking of the lecture.
 */
public class ReportHistoryAdapter extends PagingAdapter<UserDailyReport, ReportHistoryAdapter.Item> {
    private final long userLectureId;
    private final long lectureId;

    public ReportHistoryAdapter(long userLectureId, long lectureId, LoadMoreCallback loadMoreCallback) {
        super(loadMoreCallback);
        this.userLectureId = userLectureId;
        this.lectureId = lectureId;
    }

    @Override
    protected Item createItemViewHolder(ViewGroup parent, int viewType) {
        return new Item(LayoutInflater.from(parent.getContext()).inflate(R.layout.jpb_daily_report_history_item, parent, false));
    }

    @Override
    protected void bindItem(Item item, int position) {
        UserDailyReport report = getItem(position);
        new ViewBinder(item.itemView)
                .setText(R.id.date, TimeFormatter5.formatDay(report.getDayTime()))
                .setText(R.id.title, report.getTitle())
                .setText(R.id.finish_count, String.format(Locale.CHINA, "完成任务 %d/%d",
                        report.getFinishCount(), report.getTotalCount()));
        // Set on every bind so a recycled row opens the day it now shows, not the one it showed
        // before.
        item.itemView.setOnClickListener(v -> openDay(report, v));
    }

    private void openDay(UserDailyReport report, View v) {
        // The route carries both constructor ids plus the row's dayTime, with isSingleDay fixed to
        // true.
        Router.getInstance().open(v.getContext(), new RouteRequest.Builder()
                .setUrl("/jingpinban/ranklist")
                .putParam("userLectureId", userLectureId)
                .putParam("lectureId", lectureId)
                .putParam("dayTime", report.getDayTime())
                .putParam("isSingleDay", true)
                .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Has no fields of its own; bindItem reaches the row's views through ViewBinder on itemView.
     */
    public static class Item extends RecyclerView.ViewHolder {
        Item(View itemView) {
            super(itemView);
        }
    }
}
