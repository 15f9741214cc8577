/*
 * Shows a flat list of progress rows in a RecyclerView, each an evaluation, phase, subject or
 * daily plan, told apart by an int type. Every row inflates one layout holding three containers.
 * Binding shows the container for the row's type, fills it, and sets its left indent and bottom
 * margin. Most bottom margins depend on the type of the next row, so spacing reflects the
 * neighbours. Taps go to the optional listener and are then passed to the analytics click tracker.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.vip_lecture.R;
import com.vallenix.android.module.vip_lecture.home.exercise_evaluation.VIPLectureEvaluation;
import com.vallenix.android.module.vip_lecture.home.progress.VIPLectureProgress;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.List;

public class ProgressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is kept by reference, not copied, so later changes to it show only after
     * the adapter is notified.
     */
    private List<ProgressItem> items;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onClick(ProgressItem item);
    }

    public ProgressAdapter(List<ProgressItem> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // All rows share this one layout and getItemViewType is not overridden. Holders are
        // therefore recycled across types, which is why each bind resets the visibility of all
        // three containers.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_lecture_progress_item_view, parent, false);

        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract. Views are
        // looked up with findViewById on each bind rather than cached.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A type outside 1 to 4 leaves the recycled view's containers and margins as they were
        // last bound; only the click listener is replaced.
        ProgressItem item = items.get(position);
        ViewGroup phaseContainer = holder.itemView.findViewById(R.id.phase_container);
        ViewGroup subjectContainer = holder.itemView.findViewById(R.id.subject_container);
        ViewGroup dailyPlanContainer = holder.itemView.findViewById(R.id.daily_plan_container);

        // 1: 测评, 2: 阶段, 3: 科目, 4: 每日计划
        switch (item.getType()) {
            case 1:
                // The cast assumes the data matches the row type; a mismatch throws
                // ClassCastException.
                VIPLectureEvaluation phase = (VIPLectureEvaluation) item.getData();
                phaseContainer.setVisibility(View.VISIBLE);
                subjectContainer.setVisibility(View.GONE);
                dailyPlanContainer.setVisibility(View.GONE);

                TextView phaseTitle = holder.itemView.findViewById(R.id.phase_title);
                phaseTitle.setText(phase.getTitle());

                TextView phaseProgress = holder.itemView.findViewById(R.id.phase_progress);
                ImageView phaseStatus = holder.itemView.findViewById(R.id.phase_status);

                // Status 1 shows the locked icon and 10 the finished icon, while 5 shows a
                // finished/total counter such as 3/8. Any other status leaves the icon and counter
                // as last bound on this recycled view.
                switch (phase.getStatus()) {
                    case 1:
                        phaseStatus.setImageResource(R.drawable.vip_lecture_phase_status_locked);
                        phaseProgress.setVisibility(View.GONE);
                        phaseStatus.setVisibility(View.VISIBLE);
                        break;
                    case 10:
                        phaseStatus.setImageResource(R.drawable.vip_lecture_phase_status_finish);
                        phaseProgress.setVisibility(View.GONE);
                        phaseStatus.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        phaseProgress.setText(String.format("%s/%s", phase.getFinishedCount(), phase.getTotalCount()));
                        phaseProgress.setVisibility(View.VISIBLE);
                        phaseStatus.setVisibility(View.GONE);
                        break;
                }

                ConstraintLayout.LayoutParams phaseContainerLp = (ConstraintLayout.LayoutParams) phaseContainer.getLayoutParams();
                // Evaluation and phase rows sit flush left, while subjects indent 13.25dp and
                // daily plans 24.25dp, so nesting shows as indentation.
                phaseContainerLp.leftMargin = 0;
                // The last row gets 15dp, a row before a subject gets 8dp, and a row before any
                // other known type gets 5dp. An unknown next type keeps the margin last set on
                // this recycled view.
                if (position == items.size() - 1) {
                    phaseContainerLp.bottomMargin = ScreenUtils.dp2px(15.0f);
                } else {
                    int belowType = items.get(position + 1).getType();
                    switch (belowType) {
                        case 1:
                        case 2:
                            phaseContainerLp.bottomMargin = ScreenUtils.dp2px(5.0f);
                            break;
                        case 3:
                            phaseContainerLp.bottomMargin = ScreenUtils.dp2px(8.0f);
                            break;
                        case 4:
                            phaseContainerLp.bottomMargin = ScreenUtils.dp2px(5.0f);
                            break;

                    }
                }
                // Reassigning the params makes the view request a new layout so the changed
                // margins apply.
                phaseContainer.setLayoutParams(phaseContainerLp);
                break;
            case 2:
                // Phase headers reuse the phase container but hide both counter and status icon,
                // showing the title alone; their margins follow the same rules as evaluation rows.
                VIPLectureProgress.Phase headerNewPhase = (VIPLectureProgress.Phase) item.getData();
                phaseContainer.setVisibility(View.VISIBLE);
                subjectContainer.setVisibility(View.GONE);
                dailyPlanContainer.setVisibility(View.GONE);

                TextView headerPhaseTitle = holder.itemView.findViewById(R.id.phase_title);
                headerPhaseTitle.setText(headerNewPhase.getTitle());

                TextView headerPhaseProgress = holder.itemView.findViewById(R.id.phase_progress);
                ImageView headerPhaseStatus = holder.itemView.findViewById(R.id.phase_status);

                headerPhaseProgress.setVisibility(View.GONE);
                headerPhaseStatus.setVisibility(View.GONE);

                ConstraintLayout.LayoutParams headerPhaseContainerLp = (ConstraintLayout.LayoutParams) phaseContainer.getLayoutParams();
                headerPhaseContainerLp.leftMargin = 0;

                if (position == items.size() - 1) {
                    headerPhaseContainerLp.bottomMargin = ScreenUtils.dp2px(15.0f);
                } else {
                    int belowType = items.get(position + 1).getType();
                    switch (belowType) {
                        case 1:
                        case 2:
                            headerPhaseContainerLp.bottomMargin = ScreenUtils.dp2px(5.0f);
                            break;
                        case 3:
                            headerPhaseContainerLp.bottomMargin = ScreenUtils.dp2px(8.0f);
                            break;
                        case 4:
                            headerPhaseContainerLp.bottomMargin = ScreenUtils.dp2px(5.0f);
                            break;

                    }
                }

                phaseContainer.setLayoutParams(headerPhaseContainerLp);

                break;
            case 3:
                // Subject spacing ignores the next row's type: 30dp after the last row, 10dp
                // otherwise.
                VIPLectureProgress.PhaseSubject phaseSubject = (VIPLectureProgress.PhaseSubject) item.getData();
                phaseContainer.setVisibility(View.GONE);
                subjectContainer.setVisibility(View.VISIBLE);
                dailyPlanContainer.setVisibility(View.GONE);

                TextView subjectTitle = holder.itemView.findViewById(R.id.subject_title);
                subjectTitle.setText(phaseSubject.getSubject().getTitle());

                ConstraintLayout.LayoutParams subjectContainerLp = (ConstraintLayout.LayoutParams) subjectContainer.getLayoutParams();
                subjectContainerLp.leftMargin = ScreenUtils.dp2px(13.25f);
                if (position == items.size() - 1) {
                    subjectContainerLp.bottomMargin = ScreenUtils.dp2px(30.0f);
                } else {
                    subjectContainerLp.bottomMargin = ScreenUtils.dp2px(10.0f);
                }

                subjectContainer.setLayoutParams(subjectContainerLp);
                break;
            case 4:
                phaseContainer.setVisibility(View.GONE);
                subjectContainer.setVisibility(View.GONE);
                dailyPlanContainer.setVisibility(View.VISIBLE);
                VIPLectureProgress.DailyPlan dailyPlan = (VIPLectureProgress.DailyPlan) item.getData();

                TextView dailyPlanDate = holder.itemView.findViewById(R.id.daily_plan_date);
                // Formats the start time as month/day in the default time zone, building a new
                // formatter on each bind.
                dailyPlanDate.setText(new SimpleDateFormat("MM/dd").format(dailyPlan.getStartTime()));

                TextView dailyPlanTitle = holder.itemView.findViewById(R.id.daily_plan_title);
                dailyPlanTitle.setText(dailyPlan.getTitle());

                TextView dailyPlanProgress = holder.itemView.findViewById(R.id.daily_plan_progress);
                ImageView dailyPlanStatus = holder.itemView.findViewById(R.id.daily_plan_status);

                // Uses the same status-to-icon mapping as evaluation rows, including leaving
                // unknown statuses untouched.
                switch (dailyPlan.getStatus()) {
                    case 1:
                        dailyPlanStatus.setImageResource(R.drawable.vip_lecture_phase_status_locked);
                        dailyPlanProgress.setVisibility(View.GONE);
                        dailyPlanStatus.setVisibility(View.VISIBLE);
                        break;
                    case 10:
                        dailyPlanStatus.setImageResource(R.drawable.vip_lecture_phase_status_finish);
                        dailyPlanProgress.setVisibility(View.GONE);
                        dailyPlanStatus.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        dailyPlanProgress.setText(String.format("%s/%s", dailyPlan.getFinishedCount(), dailyPlan.getTotalCount()));
                        dailyPlanProgress.setVisibility(View.VISIBLE);
                        dailyPlanStatus.setVisibility(View.GONE);
                        break;
                }
                ConstraintLayout.LayoutParams dailyPlanContainerLp = (ConstraintLayout.LayoutParams) dailyPlanContainer.getLayoutParams();
                dailyPlanContainerLp.leftMargin = ScreenUtils.dp2px(24.25f);
                // Spacing after a daily plan is 30dp at the list end, 20dp before an evaluation or
                // phase, 10dp before a subject, and 7dp before another daily plan.
                if (position == items.size() - 1) {
                    dailyPlanContainerLp.bottomMargin = ScreenUtils.dp2px(30.0f);
                } else {
                    int belowType = items.get(position + 1).getType();
                    switch (belowType) {
                        case 1:
                        case 2:
                            dailyPlanContainerLp.bottomMargin = ScreenUtils.dp2px(20.0f);
                            break;
                        case 3:
                            dailyPlanContainerLp.bottomMargin = ScreenUtils.dp2px(10.0f);
                            break;
                        case 4:
                            dailyPlanContainerLp.bottomMargin = ScreenUtils.dp2px(7.0f);
                            break;

                    }
                }
                dailyPlanContainer.setLayoutParams(dailyPlanContainerLp);
                break;
        }
        // The lambda captures this bind's item, so rebinding a recycled holder replaces it. A null
        // listener is skipped, but the click is still tracked.
        holder.itemView.setOnClickListener((v) -> {
            if (listener != null) {
                listener.onClick(item);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(items) ? 0 : items.size();
    }

    /**
     * An immutable pair of row type and data. The data's runtime class must match what
     * onBindViewHolder casts for that type, e.g. type 3 needs a PhaseSubject.
     */
    public static class ProgressItem {
        private int type;
        private BaseData data;

        public ProgressItem(int type, BaseData data) {
            this.type = type;
            this.data = data;
        }

        public int getType() {
            return type;
        }

        public BaseData getData() {
            return data;
        }
    }
}
