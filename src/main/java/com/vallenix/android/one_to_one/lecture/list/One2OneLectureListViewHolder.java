/*
 * Renders one LectureBrief row and routes its taps. bind first sets texts and click targets from
 * the two status codes, then sets the evaluation strip from the comment flags. Taps open either
 * the lecture detail or the evaluate screen; the evaluate screen is opened with request code 2101
 * so the list can refresh when it returns.
 */
package com.vallenix.android.one_to_one.lecture.list;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.one_to_one.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.PercentFormatter;
import unnamed.RouteRequest;
import unnamed.Router;

public class One2OneLectureListViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.title)
    TextView titleView;

    @BindView(R.id.expire_time)
    TextView expireTimeView;

    @BindView(R.id.learn)
    TextView learnView;

    @BindView(R.id.status)
    TextView statusView;

    @BindView(R.id.evaluate_container)
    ViewGroup evaluateContainer;

    @BindView(R.id.evaluate_status)
    TextView evaluateStatusView;

    @BindView(R.id.evaluate_action)
    TextView evaluateActionView;

    @BindView(R.id.evaluate_action_icon)
    ImageView evaluateActionIconView;

    /**
     * Inflates the row layout without attaching it, because RecyclerView adds the item view
     * itself.
     */
    public One2OneLectureListViewHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.o2o_lecture_list_item_view, parent, false));
    }

    public One2OneLectureListViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(LectureBrief lectureBrief) {
        // A null item leaves the row unchanged, including texts and listeners left over from any
        // item bound before.
        if (lectureBrief == null) {
            return;
        }

        titleView.setText(lectureBrief.getTitle());

        // Status -1 shows the ended-validity and status texts and hides learn; tapping the row
        // still opens the detail page.
        if (lectureBrief.getStatus() == -1) {
            expireTimeView.setText("有效期已结束");
            statusView.setText("已取消");
            statusView.setVisibility(View.VISIBLE);

            learnView.setVisibility(View.GONE);
            evaluateContainer.setVisibility(View.GONE);

            itemView.setOnClickListener(v -> onUnavailableClick(lectureBrief, v));
        } else {
            // The end time is formatted as a date and inserted into the validity text.
            expireTimeView.setText(String.format("有效期至%s", PercentFormatter.formatDate(lectureBrief.getEndTime())));

            // Progress status 1 shows the status text and hides learn, and the row's click
            // listener is removed, so tapping the row does nothing.
            if (lectureBrief.getProgressStatus() == 1) {
                statusView.setText("正在分配老师…");
                statusView.setVisibility(View.VISIBLE);
                learnView.setVisibility(View.GONE);

                evaluateContainer.setVisibility(View.GONE);
                itemView.setOnClickListener(null);
            } else {
                // Any other progress value shows learn; both learn and the row open the same
                // detail page.
                statusView.setVisibility(View.GONE);
                learnView.setVisibility(View.VISIBLE);
                learnView.setOnClickListener(v -> onLearnClick(lectureBrief, v));

                itemView.setOnClickListener(v -> onDetailClick(lectureBrief, v));
            }
        }

        // This runs after the status branch and sets evaluateContainer's visibility last,
        // overriding a GONE set above. Already commented takes priority over canComment, so with
        // both flags true the grey view prompt is shown.
        if (lectureBrief.isHasCommented()) {
            evaluateStatusView.setTextColor(Color.parseColor("#8A9095"));
            evaluateStatusView.setText("您已完成了课程评价");

            evaluateActionView.setTextColor(Color.parseColor("#8A9095"));
            evaluateActionView.setText("去查看");
            evaluateActionIconView.setImageResource(R.drawable.o2o_lecture_evaluate_action_normal);

            evaluateContainer.setOnClickListener(v -> onEnterDetailClick(lectureBrief, v));
            evaluateContainer.setVisibility(View.VISIBLE);
        } else if (lectureBrief.isCanComment()) {
            evaluateStatusView.setTextColor(Color.parseColor("#FF6D25"));
            evaluateStatusView.setText("课程已完成，写下你的学习感受吧");

            evaluateActionView.setTextColor(Color.parseColor("#FF6D25"));
            evaluateActionView.setText("评价");
            evaluateActionIconView.setImageResource(R.drawable.o2o_lecture_evaluate_action_selected);

            evaluateContainer.setOnClickListener(v -> onEvaluateClick(lectureBrief, v));
            evaluateContainer.setVisibility(View.VISIBLE);
        } else {
            // With neither flag set, no evaluation strip is shown.
            evaluateContainer.setVisibility(View.GONE);
        }
    }

    private void onUnavailableClick(LectureBrief lectureBrief, View v) {
        openDetail(lectureBrief);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onLearnClick(LectureBrief lectureBrief, View v) {
        openDetail(lectureBrief);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onDetailClick(LectureBrief lectureBrief, View v) {
        openDetail(lectureBrief);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opens the saved evaluation in read-only mode.
     */
    private void onEnterDetailClick(LectureBrief lectureBrief, View v) {
        openEvaluate(lectureBrief.getId(), true);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opens the evaluation form for editing.
     */
    private void onEvaluateClick(LectureBrief lectureBrief, View v) {
        openEvaluate(lectureBrief.getId(), false);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void openDetail(LectureBrief lectureBrief) {
        // The detail route embeds the lecture id, e.g. 42 gives "/one2one/lecture/42/detail".
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/one2one/lecture/%s/detail", lectureBrief.getId()))
                .build();
        Router.getInstance().open(itemView.getContext(), request);
    }

    /**
     * readOnly is passed as a request parameter, which fills the evaluate screen's readOnly field;
     * request code 2101 is the value the list's onActivityResult checks.
     */
    private void openEvaluate(long lectureId, boolean readOnly) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/one2one/lecture/%s/evaluate", lectureId))
                .putParam("readOnly", readOnly)
                .setRequestCode(2101)
                .build();
        Router.getInstance().open(itemView.getContext(), request);
    }
}
