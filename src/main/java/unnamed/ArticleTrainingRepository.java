/*
 * Keeps the state for one selected training and serves its data as RxJava Observables. It answers
 * from in-memory caches when it can; otherwise it calls KeApis and stores the response data
 * through the store* mappers. The selected id drives the detail and plan lookups. setSelectedId
 * clears the summaries, the detail and both detail maps when the id changes, while setPrefix
 * clears only the summaries when the prefix changes. With no selection (-1), loadSelectedDetail
 * loads the summaries for the current prefix and picks the first one flagged as selected.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.module.article_training.KeApis;
import com.vallenix.android.module.article_training.home.data.ArticleTrainingDetail;
import com.vallenix.android.module.article_training.home.data.ArticleTrainingSummary;
import com.vallenix.android.module.article_training.home.data.TrainingPhaseDetail;
import com.vallenix.android.module.article_training.home.data.TrainingTaskDetail;
import com.vallenix.android.module.article_training.home.data.TrainingTaskSummary;
import com.vallenix.android.module.article_training.home.plan.TrainingPlan;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * 异步加载数据仓库
 */
public class ArticleTrainingRepository extends BaseViewModel {

    /**
     * Sentinel for "nothing selected". chooseSelected compares against it by identity, so a
     * response object never matches it even if its fields are equal.
     */
    public static final ArticleTrainingDetail EMPTY_DETAIL = new ArticleTrainingDetail();

    // 当前选中训练ID
    private long selectedId = -1L;
    // 题库前缀
    private String prefix;
    // 缓存训练列表摘要
    private List<ArticleTrainingSummary> summaries;
    // 当前选中训练详情
    private ArticleTrainingDetail detail;
    // 阶段详情缓存（key=phaseId）
    private final Map<Long, TrainingPhaseDetail> phaseDetails = new HashMap<>();
    // 任务详情缓存（key=taskId）
    private final Map<Long, TrainingTaskDetail> taskDetails = new HashMap<>();

    /**
     * Ignores a repeated id, so passing the current selection keeps all caches. The plan field is
     * not cleared here, but loadPlan stops reusing it once its id differs from the new selection.
     */
    public void setSelectedId(long selectId) { // 切换后清理所有缓存
        if (this.selectedId != selectId) {
            this.selectedId = selectId;
            this.summaries = null;
            this.detail = null;
            this.phaseDetails.clear();
            this.taskDetails.clear();
        }
    }

    public long getSelectedId() {
        return selectedId;
    }

    public void setPrefix(String prefix) {
        // TextUtils.equals treats two nulls as equal, so going from null to null keeps the cached
        // summaries.
        if (!TextUtils.equals(this.prefix, prefix)) {
            this.summaries = null;
        }
        this.prefix = prefix;
    }

    /**
     * 如果当前已经选中了训练, 直接加载训练详情; 否则先加载训练列表, 然后选中列表中的训练
     *
     * @return 当前选中的训练详情
     */
    public Observable<ArticleTrainingDetail> loadSelectedDetail() {
        // -1 means nothing has been chosen yet, so the summary list decides the selection.
        if (selectedId == -1L) {
            return loadSummaries(prefix).flatMap(this::chooseSelected);
        }
        // Reuses the cached detail only when it belongs to the current selection.
        if (detail != null && detail.getId() == selectedId) {
            return Observable.just(detail);
        }
        return KeApis.createDefault().getArticleTrainingDetail(selectedId)
                .map(this::storeDetail);
    }

    /**
     * @param exerciseSummaries 训练列表
     * @return 当前选中的训练详情
     */
    private ObservableSource<ArticleTrainingDetail> chooseSelected(List<ArticleTrainingSummary> exerciseSummaries) throws Exception {
        // Starts from EMPTY_DETAIL, which must be an ArticleTrainingSummary for this assignment to
        // compile. It stays there when the list is null or empty, or has no entry whose
        // isSelected() is true. When a match is found, selectedId is assigned directly, bypassing
        // setSelectedId's cache clearing. The method then re-enters loadSelectedDetail, which now
        // takes the detail branch.
        ArticleTrainingSummary exerciseDetail = EMPTY_DETAIL;
        if (!ListUtils.isEmpty(exerciseSummaries)) {
            // 取第一个被选中的训练
            for (ArticleTrainingSummary summary : exerciseSummaries) {
                if (summary.isSelected()) {
                    exerciseDetail = summary;
                    break;
                }
            }
        }
        // 没有被选中的训练时返回空详情
        if (exerciseDetail == EMPTY_DETAIL) {
            // An empty result leaves selectedId at -1, so the next call goes through the summaries
            // again; they are served from the cache if the prefix is unchanged and the list is
            // loaded.
            return Observable.just(EMPTY_DETAIL);
        }
        // 保存选中的训练ID
        selectedId = exerciseDetail.getId();
        // 加载选中训练的详情
        return this.loadSelectedDetail();
    }

    private ArticleTrainingDetail storeDetail(BaseRsp<ArticleTrainingDetail> rsp) throws Exception {
        // Caches the response data as the current detail. If its id differs from selectedId, the
        // next loadSelectedDetail call fetches again.
        this.detail = rsp.getData();
        return this.detail;
    }

    public ArticleTrainingDetail getDetail() {
        return detail;
    }

    /**
     * 获取训练列表
     *
     * @param prefix 题库前缀
     */
    public Observable<List<ArticleTrainingSummary>> loadSummaries(String prefix) {
        // A cache hit needs both the same prefix and a loaded list. A different prefix falls
        // through and replaces this.prefix before the request, so later calls compare against the
        // new prefix.
        if (TextUtils.equals(this.prefix, prefix)) {
            if (summaries != null) {
                return Observable.just(summaries);
            }
        }
        this.prefix = prefix;
        HashMap<String, String> params = new HashMap<>();
        // An empty prefix sends no tikuPrefix parameter at all.
        if (!StringUtils.isEmpty(prefix)) {
            params.put("tikuPrefix", prefix);
        }
        return KeApis.createDefault().getArticleTrainings(params).map(this::storeSummaries);
    }

    private List<ArticleTrainingSummary> storeSummaries(BaseRsp<List<ArticleTrainingSummary>> rsp) throws Exception {
        // Stores the list for the prefix recorded before the request was made.
        this.summaries = rsp.getData();
        return this.summaries;
    }

    /**
     * 加载阶段详情
     * @param phaseId 阶段ID
     */
    public Observable<TrainingPhaseDetail> loadPhaseDetail(long phaseId) {
        // Cached per phase id; a miss fetches, then stores the result under the id carried by the
        // response.
        TrainingPhaseDetail cached = phaseDetails.get(phaseId);
        if (cached != null) {
            return Observable.just(cached); // 根据 phaseId 进行缓存
        }
        return KeApis.createDefault().getTrainingPhaseDetail(phaseId)
                .map(this::storePhaseDetail);
    }

    private TrainingPhaseDetail storePhaseDetail(BaseRsp<TrainingPhaseDetail> rsp) throws Exception {
        TrainingPhaseDetail data = rsp.getData();
        phaseDetails.put(data.getId(), data);
        return data;
    }

    /**
     * 清除阶段及其任务的缓存
     * @param phaseId 阶段ID
     */
    public void evictPhase(long phaseId) {
        // Removes the phase, then each task listed in the cached phase. If the phase was not
        // cached, task entries are left alone.
        TrainingPhaseDetail detail = phaseDetails.remove(phaseId);
        if (detail != null) {
            // 清除关联的任务缓存
            for (TrainingTaskSummary taskSummary : detail.getTasks()) {
                taskDetails.remove(taskSummary.getId());
            }
        }
    }

    /**
     * 加载任务详情
     * @param taskId 任务ID
     */
    public Observable<TrainingTaskDetail> loadTaskDetail(long taskId) {
        return fetchTaskDetail(taskId, false);
    }

    /**
     * @param taskId 任务ID
     * @param forceRefresh 是否强制刷新
     */
    public Observable<TrainingTaskDetail> fetchTaskDetail(long taskId, boolean forceRefresh) {
        // With forceRefresh true the cache is bypassed, but the fresh result still overwrites the
        // entry through storeTaskDetail.
        TrainingTaskDetail cached = taskDetails.get(taskId);
        if (cached != null && !forceRefresh) {
            return Observable.just(cached); // 根据任务ID的缓存
        }
        return KeApis.createDefault().getTrainingTaskDetail(taskId)
                .map(this::storeTaskDetail);
    }

    private TrainingTaskDetail storeTaskDetail(BaseRsp<TrainingTaskDetail> rsp) throws Exception {
        TrainingTaskDetail data = rsp.getData();
        taskDetails.put(data.getId(), data);
        return data;
    }

    // 训练计划缓存
    private TrainingPlan plan;

    public Observable<TrainingPlan> loadPlan() {
        // Reuses the plan only while it belongs to the current selectedId; a change of selection
        // triggers a fresh request for the new id.
        if (plan != null && plan.getId() == selectedId) {
            return Observable.just(plan);
        }
        return KeApis.createDefault().getTrainingPlan(selectedId)
                .map(this::storePlan);
    }

    private TrainingPlan storePlan(BaseRsp<TrainingPlan> rsp) throws Exception {
        plan = rsp.getData();
        return plan;
    }
}
