/*
 * Holds the state of a quiz selection screen: the quizzes already submitted, the current
 * selection, the quizzes added from an add page and the candidate list. loadQuizzes runs
 * fetchQuizzes on the IO scheduler, which blocks on two requests in turn and posts their results
 * to the LiveData fields. applyUnion and removeQuiz then edit the selection, swapQuiz reorders it
 * and isModified compares its flattened form with the submitted one. saveSelectedQuizzes uploads
 * the flattened selection and then reloads the saved list.
 */
package unnamed;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.kaoyan.common.api.KYFavoriteQuizApi;
import com.vallenix.android.business.kaoyan.common.model.KYFavoriteQuiz;
import com.vallenix.android.business.kaoyan.common.model.KYUploadQuizItem;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.kaoyan.account.subject.api.EnrollApi;
import com.vallenix.android.module.kaoyan.account.subject.data.EnrollQuiz;
import com.vallenix.android.module.kaoyan.account.subject.data.EnrollType;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;
import io.reactivex.Observable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableEmitter;

public class EnrollQuizViewModel extends BaseViewModel {

    /**
     * Read from CourseManager once at construction and passed to every API factory in this class.
     */
    public final String token;
    public final MutableLiveData<ApiResult> loadStatus = new MutableLiveData<>();
    // 已提交的志愿
    private final List<EnrollQuiz> alreadyQuizzes = new ArrayList<>();
    // 已选志愿
    private final MutableLiveData<List<EnrollQuiz>> selectedQuizzes = new MutableLiveData<>();
    // 添加页面添加的志愿
    private final MutableLiveData<List<EnrollQuiz>> addedQuizzes = new MutableLiveData<>();
    // 候选志愿
    private final MutableLiveData<List<EnrollQuiz>> candidateQuizzes = new MutableLiveData<>();


    public EnrollQuizViewModel() {
        token = CourseManager.getInstance().getCurrentPrefix();
    }


    public MutableLiveData<List<EnrollQuiz>> getCandidateQuizzes() {
        return candidateQuizzes;
    }

    public MutableLiveData<List<EnrollQuiz>> getSelectedQuizzes() {
        return selectedQuizzes;
    }

    public MutableLiveData<List<EnrollQuiz>> getAddedQuizzes() {
        return addedQuizzes;
    }


    public void loadQuizzes(LifecycleOwner lifecycleOwner) {
        // Idle marks the start of a load; the observer sets success or failure when fetchQuizzes
        // finishes.
        loadStatus.setValue(ApiResult.STATE_IDLE);
        // fetchQuizzes is the Observable's source, so its blocking calls run on the IO thread
        // rather than the main one.
        Observable.create(this::fetchQuizzes)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserverNew<Boolean>(lifecycleOwner) {

                    @Override
                    public void onData(Boolean data) {
                        // The emitted Boolean is not read; any emitted value counts as success,
                        // even false.
                        loadStatus.setValue(ApiResult.STATE_SUCCESS);
                    }


                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        loadStatus.setValue(ApiResult.STATE_FAILURE);
                    }
                });
    }


    /**
     * Runs on the IO thread, which is why results go out with postValue. The submitted list is
     * fetched before the candidates; if either call throws, Observable.create routes it to onError
     * and the LiveData after that point are not posted.
     */
    private void fetchQuizzes(ObservableEmitter<Boolean> emitter) throws Exception {
        // 查询已提交的志愿
        Collection<EnrollQuiz> already = EnrollApi.create(token).already().blockingSingle().getData();
        // This stored list is the baseline that applyChanges merges into and isModified compares
        // against.
        alreadyQuizzes.addAll(already);
        // 默认展示已提交的志愿
        selectedQuizzes.postValue(EnrollQuizUtils.applyChanges(alreadyQuizzes, new ArrayList<>(), new ArrayList<>()));
        // 查询候选志愿
        List<EnrollQuiz> candidates = EnrollApi.create(token).candidate(EnrollType.SUBJECT.getId()).blockingSingle().getData();
        // Candidates are fetched for EnrollType.SUBJECT only, whatever the current selection
        // holds.
        candidateQuizzes.postValue(candidates);
        // 添加页面已添加的志愿
        addedQuizzes.postValue(new ArrayList<>());
        // True when either list is non-empty; for example no submitted quizzes and three
        // candidates emits true, while two empty lists emit false.
        emitter.onNext(!CollectionUtils.isEmpty(alreadyQuizzes) || !CollectionUtils.isEmpty(candidates));
        emitter.onComplete();
    }


    /**
     * 把选中的志愿并入已选志愿
     */
    public void applyUnion(List<EnrollQuiz> picked) {
        // An empty pick becomes a new list, so the merge still runs and addedQuizzes is set to an
        // empty list.
        if (CollectionUtils2.isEmpty(picked)) {
            picked = new ArrayList<>();
        }

        List<EnrollQuiz> unionQuizzes = selectedQuizzes.getValue();
        // With nothing selected yet, an empty list is stored first so the merge below reads a
        // non-null current value.
        if (CollectionUtils2.isEmpty(unionQuizzes)) {
            unionQuizzes = new ArrayList<>();
            selectedQuizzes.setValue(unionQuizzes);
        }

        // Collects self-subject quizzes made by createLkEnrollQuiz for union picks whose union in
        // the selection lacks one.
        List<EnrollQuiz> theSelfSubject = new ArrayList<>();
        for (EnrollQuiz enrollQuiz : picked) {
            // Only union-attached picks that are not themselves the self entry can trigger an
            // extra entry.
            if (enrollQuiz.isUnionSelf() || !enrollQuiz.isAttachUnion()) {
                continue;
            }
            boolean needAttach = false;
            EnrollQuiz quizParent = EnrollQuizUtils.findMatchingQuiz(unionQuizzes, enrollQuiz);
            // An extra entry is needed when no matching parent is selected, or when the parent has
            // children and none is the self entry; a parent with no children leaves needAttach
            // false.
            if (CollectionUtils2.isEmpty(quizParent)) {
                needAttach = true;
            } else {
                if (CollectionUtils2.isNotEmpty(quizParent.getChildren())) {
                    boolean foundSelf = false;
                    for (EnrollQuiz subQuiz : quizParent.getChildren()) {
                        if (subQuiz.isUnionSelf()) {
                            foundSelf = true;
                        }
                    }
                    if (!foundSelf) {
                        needAttach = true;
                    }
                }
            }
            if (needAttach) {
                EnrollQuiz selfSubject = EnrollQuiz.createLkEnrollQuiz(enrollQuiz);
                // When two picks yield self entries that isSameQuiz matches, only the first is
                // kept, so two picks from one unselected union add one entry.
                boolean exist = false;
                for (EnrollQuiz subject : theSelfSubject) {
                    if (EnrollQuizUtils.isSameQuiz(subject, selfSubject)) {
                        exist = true;
                    }
                }
                if (!exist) {
                    theSelfSubject.add(selfSubject);
                }
            }
        }

        // 需要加同科目本专业的
        picked.addAll(theSelfSubject);
        // The self entries were appended to picked itself, so a non-empty list passed by the
        // caller grows too, and that same list becomes addedQuizzes.
        addedQuizzes.setValue(picked);
        // 合并一下
        selectedQuizzes.setValue(EnrollQuizUtils.applyChanges(alreadyQuizzes, selectedQuizzes.getValue(), picked));
    }


    /**
     * Removes a quiz from the selected list in place and toggles it in addedQuizzes: a matching
     * entry there is taken out, a missing one is added. A union, meaning a quiz with children, has
     * each child toggled and is then removed; a plain quiz is toggled and removed from its
     * parent's children or from the top level. Only addedQuizzes is re-set, so selectedQuizzes
     * observers are not notified by this call.
     */
    public void removeQuiz(EnrollQuiz enrollQuiz) {
        if (CollectionUtils2.isEmpty(enrollQuiz)) {
            return;
        }
        EventTracker.logEvent(10010408L);
        List<EnrollQuiz> unionQuizzes = selectedQuizzes.getValue();
        // With nothing selected the method returns before logging any change to addedQuizzes.
        if (CollectionUtils2.isEmpty(unionQuizzes)) {
            return;
        }
        List<EnrollQuiz> addedQuizzes = this.addedQuizzes.getValue();
        if (CollectionUtils2.isEmpty(addedQuizzes)) {
            addedQuizzes = new ArrayList<>();
        }

        if (!CollectionUtils2.isNotEmpty(enrollQuiz.getChildren())) { // 不是联考
            boolean removed = false;
            for (EnrollQuiz addedQuiz : addedQuizzes) {
                if (EnrollQuizUtils.isSameQuiz(enrollQuiz, addedQuiz)) {
                    // 去掉添加标记
                    addedQuizzes.remove(addedQuiz);
                    removed = true;
                    break;
                }
            }
            if (!removed) {
                addedQuizzes.add(enrollQuiz);
            }
            // A quiz inside a union is removed from the matching parent's children rather than
            // from the top-level list.
            if (enrollQuiz.isAttachUnion()) { // 联考下的
                EnrollQuiz removedFromUnion = EnrollQuizUtils.findMatchingQuiz(unionQuizzes, enrollQuiz);
                if (CollectionUtils2.isEmpty(removedFromUnion)) {
                    return;
                }
                List<EnrollQuiz> children = removedFromUnion.getChildren();
                if (CollectionUtils2.isEmpty(children)) {
                    return;
                }
                // Removing the last child also drops its parent; a parent with one child loses
                // both, while a parent with three keeps two.
                if (children.size() == 1) {
                    children.remove(enrollQuiz);
                    unionQuizzes.remove(removedFromUnion);
                } else {
                    children.remove(enrollQuiz);
                }
            } else {
                unionQuizzes.remove(enrollQuiz);
            }
        } else { // 联考
            for (EnrollQuiz unionSub : enrollQuiz.getChildren()) {
                boolean removed = false;
                for (EnrollQuiz addedQuiz : addedQuizzes) {
                    if (EnrollQuizUtils.isSameQuiz(unionSub, addedQuiz)) {
                        addedQuizzes.remove(addedQuiz);
                        removed = true;
                        break;
                    }
                }
                if (!removed) {
                    addedQuizzes.add(unionSub);
                }
            }
            unionQuizzes.remove(enrollQuiz);
        }
        this.addedQuizzes.setValue(addedQuizzes);
    }


    /**
     * Swaps two entries in place in the selected list without re-setting the LiveData; returns
     * false only when nothing is selected, and indexes out of range make Collections.swap throw.
     */
    public boolean swapQuiz(int from, int to) {
        List<EnrollQuiz> unionQuizzes = selectedQuizzes.getValue();
        if (CollectionUtils2.isEmpty(unionQuizzes)) {
            return false;
        }
        Collections.swap(unionQuizzes, from, to);
        return true;
    }


    /**
     * Compares the flattened submitted and selected lists position by position with isSameQuiz, so
     * order counts: [A, B] against [B, A] is modified. If either flattened list is empty the
     * result is true, even when both are empty.
     */
    public boolean isModified() {
        List<EnrollQuiz> alreadySubjects = EnrollQuizUtils.flattenUnions(alreadyQuizzes);
        List<EnrollQuiz> subjects = EnrollQuizUtils.flattenUnions(selectedQuizzes.getValue());
        if (CollectionUtils.isEmpty(alreadySubjects) || CollectionUtils.isEmpty(subjects)) {
            return true;
        }
        if (alreadySubjects.size() != subjects.size()) {
            return true;
        }
        for (int i = 0; i < alreadySubjects.size(); i++) {
            if (!EnrollQuizUtils.isSameQuiz(alreadySubjects.get(i), subjects.get(i))) {
                return true;
            }
        }
        return false;
    }


    public void saveSelectedQuizzes(FbActivity activity, ValueConsumer<List<KYFavoriteQuiz>> callback) {
        // The upload is built from the flattened selection, so unions are sent as their member
        // quizzes.
        List<EnrollQuiz> attachedGroupList = EnrollQuizUtils.flattenUnions(selectedQuizzes.getValue());
        if (CollectionUtils2.isEmpty(attachedGroupList)) {
            // An empty selection shows a dialog and sends no request.
            EnrollDialogUtils.showNoCourseSelectedDialog(activity, activity.getDialogManager());
            return;
        }
        for (EnrollQuiz enrollQuiz : attachedGroupList) {
            if (!StringUtils.isEmpty(enrollQuiz.getName())) {
                EventTracker.logEvent(10010404L, "目标考试类型", enrollQuiz.getName());
            }
        }
        // One upload item per flattened quiz, holding its course id and quiz id in selection
        // order.
        KYUploadQuizItem[] requestBody = new KYUploadQuizItem[attachedGroupList.size()];
        for (int index = 0; index < attachedGroupList.size(); index++) {
            KYUploadQuizItem item = new KYUploadQuizItem(
                    attachedGroupList.get(index).getCourseId(),
                    attachedGroupList.get(index).getQuizId()
            );
            requestBody[index] = item;
        }
        loadStatus.setValue(ApiResult.STATE_IDLE);
        // The array is serialized to JSON and sent with a UTF-8 JSON content type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), JsonUtils3.toJson(requestBody));
        KYFavoriteQuizApi.create(token)
                .updateSelectedQuizList(body)
                .flatMap(this::loadSavedQuizList)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserverNew<List<KYFavoriteQuiz>>(activity) {


                    @Override
                    public void onData(List<KYFavoriteQuiz> kyFavoriteQuizzes) {
                        loadStatus.setValue(ApiResult.STATE_SUCCESS);
                        callback.accept(kyFavoriteQuizzes);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        ToastUtils.showShort("保存考试类型失败");
                        loadStatus.setValue(ApiResult.STATE_SUCCESS);
                    }
                });
    }

    /**
     * The response argument is not read; the stream continues with the saved-quiz-list request.
     */
    private ObservableSource loadSavedQuizList(Response response) throws Exception {
        return KYFavoriteQuizApi.create(token).selectedQuizList();
    }
}
