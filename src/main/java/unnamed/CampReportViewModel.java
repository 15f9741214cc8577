/*
 * Loads a camp stage report summary, publishes it through summaryData, and starts or updates its
 * steps through CampApis. Each load runs the request, extracts the data, applies the
 * CampSummaryUtils step indexing and completion, then a final step given by the caller, and hands
 * the result to ResultSubscriber2. The setPending methods find a step in the last published
 * summary and update its task. They then reload with the next step marked pending to open.
 * currentStepIndex records the last step whose update succeeded, and stepHandler is used for the
 * locked-step dialog on request errors.
 */
package unnamed;

import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vallenix.android.business.kaoyan.common.multioccupied.MultiOccupiedLogic;
import com.vallenix.android.module.kaoyan.training.data.CampReportStep;
import com.vallenix.android.module.kaoyan.training.data.CampSummary;
import com.vallenix.android.module.kaoyan.training.services.CampApis;
import com.vallenix.android.module.kaoyan.training.summary.CampSummaryUtils;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.google.gson.JsonElement;

import java.util.List;
import io.reactivex.Observable;

public class CampReportViewModel extends BaseViewModel {
    /**
     * campId picks the API instance for every request; stageType and stageIndex are used only by
     * the summary request.
     */
    protected final String campId;
    protected final int stageType;
    protected final int stageIndex;
    /**
     * Passed to MultiOccupiedLogic on request errors; it is null if setStepHandler was never
     * called.
     */
    private DialogParams stepHandler;
    private MutableLiveData<ApiResult> summaryData = new MutableLiveData<>();
    /**
     * Stays -1 until an updateStep request succeeds.
     */
    private int currentStepIndex = -1;
    private MutableLiveData<Integer> stepData = new MutableLiveData<>();

    public CampReportViewModel(String campId, int stageType, int stageIndex) {
        this.campId = campId;
        this.stageType = stageType;
        this.stageIndex = stageIndex;
    }

    /**
     * Returns this, so it can be chained after the constructor.
     */
    public CampReportViewModel setStepHandler(DialogParams dialogParams) {
        this.stepHandler = dialogParams;
        return this;
    }

    public LiveData<ApiResult> getSummaryData() {
        return this.summaryData;
    }

    public void refresh() {
        // Observable::just as the final step passes the summary through unchanged.
        this.loadSummary(Observable::just);
    }

    /**
     * Overridable source of the summary; loadSummary builds its whole chain on it.
     */
    protected Observable<BaseRsp<CampSummary>> requestSummary() {
        return CampApis.create(this.campId).stage(this.stageType, this.stageIndex, "ubb");
    }

    /**
     * fetchStatus runs after indexSteps and completeSteps, so a change made by the caller, such as
     * a pending step, is applied to the finished summary.
     */
    void loadSummary(io.reactivex.functions.Function<CampSummary, ObservableSource<CampSummary>> fetchStatus) {
        this.requestSummary()
                .map(CampReportViewModel::extractSummary)
                .flatMap(CampReportViewModel::buildSteps)
                .flatMap(CampReportViewModel::prepareSummary)
                .flatMap(fetchStatus)
                .subscribe(new ResultSubscriber2(this.summaryData));
    }

    /**
     * An unchecked cast of the raw response data.
     */
    private static CampSummary extractSummary(BaseRsp rsp) throws Exception {
        return (CampSummary) rsp.getData();
    }

    private static ObservableSource<CampSummary> buildSteps(CampSummary summary) throws Exception {
        return CampSummaryUtils.indexSteps(summary);
    }

    private static ObservableSource<CampSummary> prepareSummary(CampSummary summary) throws Exception {
        return CampSummaryUtils.completeSteps(summary);
    }

    protected Observable<BaseRsp<JsonElement>> requestTask(int taskId) {
        return CampApis.create(this.campId).startTask(taskId);
    }

    /**
     * callback may be null. It gets the parsed step on success, or null on any error; on error it
     * is called before the locked dialog or the default handling runs.
     */
    public void startTask(int taskId, ValueConsumer<CampReportStep> callback) {
        this.requestTask(taskId)
                .map(CampReportViewModel::extractStep)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserverNew<CampReportStep>() {
                    @Override
                    public void onData(CampReportStep data) {
                        if (callback != null) {
                            callback.accept(data);
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        if (callback != null) {
                            callback.accept(null);
                        }
                        if (!MultiOccupiedLogic.showOccupiedDialogIfLocked(e, stepHandler)) {
                            super.handleError(e);
                        }
                    }
                });
    }

    /**
     * The JSON data is turned back into text and parsed by CampSummaryUtils.
     */
    private static CampReportStep extractStep(BaseRsp rsp) throws Exception {
        return CampSummaryUtils.parseStep(((JsonElement) rsp.getData()).toString());
    }

    /**
     * Does nothing if no summary has been published, if its data isn't a CampSummary, or if no
     * step has this task id.
     */
    public void setPendingByTaskId(int taskId) {
        final CampReportStep step = this.findStepByTaskIdAlt(taskId);
        if (step != null) {
            // The reload runs whenever updateStep reports back, with true or with false, since the
            // result is not checked. On a locked error updateStep never reports back, so there is
            // no reload.
            this.updateStep(step, received -> CampReportViewModel.this.applyPendingStep(step, received));
        }
    }

    private void applyPendingStep(CampReportStep step, Boolean result) {
        this.loadSummary(summary -> pendingSummary(step, summary));
    }

    private static ObservableSource<CampSummary> pendingSummary(CampReportStep step, CampSummary summary) throws Exception {
        // Marks the step after the updated one; e.g. step index 2 makes 3 pending.
        summary.setStepPendingToOpen(step.getStepIndex() + 1);
        return Observable.just(summary);
    }

    /**
     * Same flow as setPendingByTaskId, using the first step of this type.
     */
    public void setPendingByType(int type) {
        final CampReportStep step = this.findStepByType(type);
        if (step != null) {
            this.updateStep(step, res -> CampReportViewModel.this.applyPendingByType(step, res));
        }
    }

    private void applyPendingByType(CampReportStep step, Boolean result) {
        this.loadSummary(summary -> pendingSummaryByType(step, summary));
    }

    private static ObservableSource<CampSummary> pendingSummaryByType(CampReportStep step, CampSummary summary) throws Exception {
        summary.setStepPendingToOpen(step.getStepIndex() + 1);
        return Observable.just(summary);
    }

    /**
     * The id is matched against each step's task id, as in setPendingByTaskId.
     */
    public void setPendingByStepId(int stepId) {
        final CampReportStep step = this.findStepByTaskId(stepId);
        if (step != null) {
            this.updateStep(step, res -> CampReportViewModel.this.applyPendingByStepId(step, res));
        }
    }

    private void applyPendingByStepId(CampReportStep step, Boolean result) {
        this.loadSummary(summary -> pendingSummaryByStepId(step, summary));
    }

    private static ObservableSource<CampSummary> pendingSummaryByStepId(CampReportStep step, CampSummary summary) throws Exception {
        summary.setStepPendingToOpen(step.getStepIndex() + 1);
        return Observable.just(summary);
    }

    protected Observable<BaseRsp<Boolean>> requestUpdateTask(int taskId) {
        return CampApis.create(this.campId).updateTask(taskId);
    }

    /**
     * A step already passed sends no request and never calls back. stepIndex is read now, so the
     * success handler records the step that was sent.
     */
    void updateStep(CampReportStep step, ValueConsumer<Boolean> callback) {
        if (step.getStatus() == CampReportStep.STATUS_OPEN_PASSED) {
            return;
        }
        final int stepIndex = step.getStepIndex();
        this.requestUpdateTask(step.getTaskId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>() {
                    @Override
                    public void onData(BaseRsp<Boolean> data) {
                        // Set before the callback runs, so code in the callback reads the new
                        // index.
                        currentStepIndex = stepIndex;
                        if (callback != null) {
                            callback.accept(true);
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // A locked error shows the occupied dialog and leaves the callback
                        // uncalled; any other error gets default handling and then false.
                        if (!MultiOccupiedLogic.showOccupiedDialogIfLocked(e, stepHandler)) {
                            super.handleError(e);
                            if (callback != null) {
                                callback.accept(false);
                            }
                        }
                    }
                });
    }

    /**
     * The three lookups share one pattern. They read the last published result and return null
     * when there is none or its data isn't a CampSummary; otherwise they return the first matching
     * step, or null.
     */
    private CampReportStep findStepByType(int type) {
        ApiResult res = this.summaryData.getValue();
        if (res == null) {
            return null;
        }
        Object body = res.getData();
        if (!(body instanceof CampSummary)) {
            return null;
        }
        List<CampReportStep> steps = ((CampSummary) body).getSteps();
        for (CampReportStep s : steps) {
            if (s.getType() == type) {
                return s;
            }
        }
        return null;
    }

    private CampReportStep findStepByTaskId(int taskId) {
        ApiResult res = this.summaryData.getValue();
        if (res == null) {
            return null;
        }
        Object body = res.getData();
        if (!(body instanceof CampSummary)) {
            return null;
        }
        List<CampReportStep> steps = ((CampSummary) body).getSteps();
        for (CampReportStep s : steps) {
            if (s.getTaskId() == taskId) {
                return s;
            }
        }
        return null;
    }

    private CampReportStep findStepByTaskIdAlt(int taskId) {
        ApiResult res = this.summaryData.getValue();
        if (res == null) {
            return null;
        }
        Object body = res.getData();
        if (!(body instanceof CampSummary)) {
            return null;
        }
        List<CampReportStep> steps = ((CampSummary) body).getSteps();
        for (CampReportStep s : steps) {
            if (s.getTaskId() == taskId) {
                return s;
            }
        }
        return null;
    }

    public int getCurrentStepIndex() {
        return this.currentStepIndex;
    }
}
