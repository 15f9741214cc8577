/*
 * Feeds a RecyclerView with a header row followed by one row per step of a CampSummary. Position 0
 * is the header, and position n shows step n - 1. getItemViewType returns the position itself, so
 * each step row has its own view type and its holder is chosen from that step's type. The adapter
 * keeps the single header holder and every video-step holder so that, when one video starts, the
 * others can be paused, and so all of them can be paused or released on request. No rows appear
 * until updateSummary has stored a non-null summary.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.training.data.CampReportStep;
import com.vallenix.android.module.kaoyan.training.data.CampSummary;

import java.util.ArrayList;
import java.util.List;

public class CampSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View type for position 0. Step rows use their own position as their view type.
     */
    private static final int TYPE_HEAD = 100;


    private final int headType;


    /**
     * Built on the first request for the header type and then reused.
     */
    private CampHeadViewHolder headHolder;

    private final List<CampVideoStepHolder> videoHolders = new ArrayList<>();


    private CampSummary summary;


    private Callback2<CampReportStep, Boolean> stepCallback;

    private Callback2<CampSummary, Boolean> summaryCallback;

    private ValueConsumer<Boolean> nextCallback;

    public interface VideoPauseListener {
         void pauseOtherVideo(RecyclerView.ViewHolder holder);
    }

    /**
     * Runs through pauseListener when a video shows its first frame. It pauses the header video
     * and each recorded video-step holder except the one passed in.
     */
    private void pauseOtherVideos(RecyclerView.ViewHolder exceptHolder) {
        if (headHolder != null && headHolder != exceptHolder) {
            headHolder.pauseVideo();
        }
        for (CampVideoStepHolder holder : videoHolders) {
            if (holder != exceptHolder) {
                holder.pause();
            }
        }
    }

    /**
     * One listener instance shared by the header holder and the video-step holders.
     */
    private final VideoPauseListener pauseListener = this::pauseOtherVideos;

    public CampSummaryAdapter(int studyType) {
        this.headType = studyType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            // Only one header holder is ever built, from whichever summary is held at that moment.
            // Later requests return the same object.
            if (headHolder == null) {
                headHolder = new CampHeadViewHolder(parent, summary, pauseListener);
            }
            return headHolder;
        }
        // The view type equals the position, so subtracting 1 gives the step index. For example,
        // type 3 gives step 2.
        return createStepViewHolder(parent, summary.getSteps().get(viewType - 1));
    }

    private RecyclerView.ViewHolder createStepViewHolder(ViewGroup parent, CampReportStep step) {
        switch (step.getType()) {
            case CampReportStep.TYPE_VIDEO:
                // Every video-step holder is kept so that all of them can be paused and released.
                CampVideoStepHolder videoHolder = new CampVideoStepHolder(parent, pauseListener);
                videoHolders.add(videoHolder);
                return videoHolder;
            case CampReportStep.TYPE_WORD:
                return new CampWordReviewStepHolder(parent);
            case CampReportStep.TYPE_WORD_EXERCISE:
                return new CampWordExerciseStepHolder(parent);
            case CampReportStep.TYPE_TEACHER_REVIEW:
                return new TeacherStepViewHolder(parent);
            case CampReportStep.TYPE_PAPER_EXERCISE:
            case CampReportStep.TYPE_XITI_EXERCISE:
            case CampReportStep.TYPE_SPRINT:
                return new ExerciseStepViewHolder(parent);
            case CampReportStep.TYPE_TEMPLATE:
                return new CampTemplateStepHolder(parent);
            case CampReportStep.TYPE_MATERIAL:
                return new ExtendStepViewHolder(parent);
            default:
                // Unknown step types get an empty placeholder view, so the step still occupies its
                // row.
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Step holders get the step at position - 1. Holders of other kinds, such as the header or
        // the placeholder, are not bound here. The header takes its content in its constructor.
        if (holder instanceof LockableStepViewHolder) {
            LockableStepViewHolder viewHolder = (LockableStepViewHolder) holder;
            viewHolder.bindStep(summary, summary.getSteps().get(position - 1), stepCallback);
        } else if (holder instanceof NextButtonViewHolder) {
            NextButtonViewHolder viewHolder = (NextButtonViewHolder) holder;
            viewHolder.bindNextButton(summary, nextCallback, position);
        }
    }

    @Override
    public int getItemCount() {
        // Rows are the steps plus one header, or zero with no summary. For example, 4 steps give 5
        // rows, and an empty step list still gives 1.
        int count = 0;
        if (summary != null) {
            if (!CollectionUtils2.isEmpty(summary.getSteps())) {
                count += summary.getSteps().size();
            }
            count++;
        }
        return count;
    }

    public void updateSummary(CampSummary summary, Callback2<CampReportStep, Boolean> stepCallback, Callback2<CampSummary, Boolean> summaryCallback, ValueConsumer<Boolean> nextCallback) {
        // The callbacks are replaced even when the new summary is null and nothing else changes.
        this.stepCallback = stepCallback;
        this.summaryCallback = summaryCallback;
        this.nextCallback = nextCallback;
        if (summary == null) {
            return;
        }

        CampSummary oldSummary = this.summary;
        // First summary: there is nothing to compare with, so every row is refreshed.
        if (oldSummary == null) {
            this.summary = summary;
            notifyDataSetChanged();
            return;
        }

        // A different step count shifts positions, so a full refresh is needed.
        if ((CollectionUtils2.isEmpty(oldSummary.getSteps()) ? 0 : oldSummary.getSteps().size())
                != (CollectionUtils2.isEmpty(summary.getSteps()) ? 0 : summary.getSteps().size())
        ) {
            this.summary = summary;

            notifyDataSetChanged();
            return;
        }

        this.summary = summary;
        List<CampReportStep> steps = summary.getSteps();
        if (CollectionUtils2.isEmpty(steps)) {
            return;
        }

        // With the same step count, this scans back from the last step to the last unlocked one
        // and refreshes a three-row window around it. Example: 5 steps give 6 rows. If the last
        // unlocked step is index 3, then i = 1, the start is max(0, 6 - 2 - 1) = 3 and the count
        // is min(6, 3) = 3, so rows 3 to 5 (steps 2 to 4) are rebound.
        for (int i = 0; i < steps.size(); i++) {
            if (steps.get(steps.size() - 1 - i).isUnLocked()) {
                notifyItemRangeChanged(Math.max(0, getItemCount() - 1 - 1 - i), Math.min(getItemCount(), 3));
                return;
            }
        }

        // No step is unlocked, so the scan found nothing and everything is refreshed.
        notifyDataSetChanged(); //全锁的
    }

    public void pauseHeadVideo() {
        if (headHolder != null) {
            headHolder.pauseVideo();
        }
    }

    /**
     * Pauses every recorded video-step holder, and leaves the header video alone.
     */
    public void pauseVideoStep() {
        for (CampVideoStepHolder holder : videoHolders) {
            holder.pause();
        }

    }

    /**
     * Releases the header player and every video-step player that was created.
     */
    public void releaseVideos() {
        if (headHolder != null) {
            headHolder.releaseVideo();
        }
        for (CampVideoStepHolder holder : videoHolders) {
            holder.release();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header. Any other position is its own type, which
        // onCreateViewHolder maps back to a step.
        if (position == 0) {
            return TYPE_HEAD;
        }
        return position;
    }
}
