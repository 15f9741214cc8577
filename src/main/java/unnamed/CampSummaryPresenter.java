package unnamed;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vallenix.android.training_camp.services.CampTikuCommonApis;
import com.vallenix.android.training_camp.summary.CampReportStep;
import com.vallenix.android.training_camp.summary.CampSummary;
import com.vallenix.android.training_camp.summary.CampSummaryUtils;
import com.vallenix.android.training_camp.summary.note.CampNote;

import java.util.List;

/**
 * Loads a camp level's summary (ordinary, hell or sub camp, through the API set given) and keeps
 * the user's progress through its steps: the furthest step opened, the step to open next, and
 * the exercises finished on the way. Every change is posted again as a successful result.
 */
public class CampSummaryPresenter {
    private final CampTikuCommonApis apis;
    private final String prefix;
    private final int courseId;
    private final int productId;
    private final long exerciseId;

    private final MutableLiveData<ApiResult> summaryLiveData = new MutableLiveData<>();
    private int maxOpenedStepIndex = -1;

    public CampSummaryPresenter(CampTikuCommonApis apis, String prefix, int courseId, int productId, long exerciseId) {
        this.apis = apis;
        this.prefix = prefix;
        this.courseId = courseId;
        this.productId = productId;
        this.exerciseId = exerciseId;
    }

    public LiveData<ApiResult> getSummaryLiveData() {
        return summaryLiveData;
    }

    public int getMaxOpenedStepIndex() {
        return maxOpenedStepIndex;
    }

    /** Requests the summary; an answer with no summary or no steps counts as a failure. */
    public void load() {
        apis.getSummary(prefix, productId, exerciseId)
                .flatMap(rsp -> {
                    CampSummary summary = rsp.getData();
                    if (summary == null || summary.getSteps() == null) {
                        throw new IllegalStateException(rsp.getMsg());
                    }
                    return CampSummaryUtils.setupCourse(prefix, courseId, productId, summary);
                })
                .flatMap(CampSummaryUtils::completeSteps)
                .subscribe(summary -> {
                    // Steps before the pending one were opened on an earlier visit.
                    maxOpenedStepIndex = Math.max(maxOpenedStepIndex, summary.getStepPendingToOpen() - 1);
                    summaryLiveData.postValue(new ApiResult(1, null, summary));
                }, e -> summaryLiveData.postValue(new ApiResult(2, e.getMessage(), null)));
    }

    public void reload() {
        load();
    }

    /**
     * Records the opened step; opening the pending step unlocks the one after it and makes that
     * the pending one.
     */
    public void onStepOpened(CampSummary summary, CampReportStep step) {
        maxOpenedStepIndex = Math.max(maxOpenedStepIndex, step.getStepIndex());
        List<CampReportStep> steps = summary.getSteps();
        int next = step.getStepIndex() + 1;
        if (step.getStepIndex() >= summary.getStepPendingToOpen() && next < steps.size()) {
            steps.get(next).unlock();
            summary.setStepPendingToOpen(next);
        }
        post(summary);
    }

    public void onWarmUpExerciseFinished() {
        markExerciseFinished("warm");
    }

    public void onExtendExerciseFinished() {
        markExerciseFinished("extend");
    }

    public void onReportFinished() {
        CampSummary summary = current();
        if (summary != null) {
            summary.setExerciseFinished(true);
            post(summary);
        }
    }

    /** Puts the edited note into the note step. */
    public void updateNote(CampNote note) {
        CampSummary summary = current();
        if (summary == null) {
            return;
        }
        for (CampReportStep step : summary.getSteps()) {
            if (TextUtils.equals(step.getType(), "note") && step.getItem() instanceof CampReportStep.NoteStepItem) {
                ((CampReportStep.NoteStepItem) step.getItem()).setNote(note);
            }
        }
        post(summary);
    }

    private void markExerciseFinished(String type) {
        CampSummary summary = current();
        if (summary == null) {
            return;
        }
        for (CampReportStep step : summary.getSteps()) {
            if (TextUtils.equals(step.getType(), type) && step.getItem() instanceof CampReportStep.ExerciseStepItem) {
                ((CampReportStep.ExerciseStepItem) step.getItem()).setExerciseFinished(true);
            }
        }
        post(summary);
    }

    private CampSummary current() {
        ApiResult result = summaryLiveData.getValue();
        return result != null && result.getData() instanceof CampSummary ? (CampSummary) result.getData() : null;
    }

    private void post(CampSummary summary) {
        summaryLiveData.setValue(new ApiResult(1, null, summary));
    }
}
