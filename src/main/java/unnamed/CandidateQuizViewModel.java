/*
 * Loads candidate quizzes for one enroll type and tracks which of them the user toggles on this
 * screen. loadCandidates fetches on the IO scheduler and passes the response through
 * filterExcluded, which marks items found in the excluded list. It then publishes the list and a
 * load status on the main thread. toggleQuiz keeps pickedQuizzes free of duplicates as judged by
 * EnrollQuizUtils.isSameQuiz. The Factory copies the incoming list before handing it to the
 * private constructor.
 */
package unnamed;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.module.kaoyan.account.subject.api.EnrollApi;
import com.vallenix.android.module.kaoyan.account.subject.data.EnrollQuiz;
import com.vallenix.android.module.kaoyan.account.subject.data.EnrollType;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.List;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

public class CandidateQuizViewModel extends BaseViewModel {

    /**
     * Fixed per instance; toggleQuiz only accepts picks when this is UNCERTAIN_SCHOOL.
     */
    private final EnrollType enrollType;
    private final String token;
    public final MutableLiveData<ApiResult> loadStatus = new MutableLiveData<>();
    /**
     * Comes from the Factory, which passes its own copy rather than the caller's list; read by
     * filterExcluded on every load.
     */
    private final ArrayList<EnrollQuiz> excludedQuizzes;
    /**
     * Quizzes toggled on this screen; getPickedQuizzes hands out this live list itself.
     */
    private final ArrayList<EnrollQuiz> pickedQuizzes = new ArrayList<>();
    private final MutableLiveData<List<EnrollQuiz>> quizzes = new MutableLiveData<>();


    private CandidateQuizViewModel(EnrollType enrollType, String token, ArrayList<EnrollQuiz> alreadyPickedQuizzes) {
        this.enrollType = enrollType;
        this.token = token;
        this.excludedQuizzes = alreadyPickedQuizzes;
    }


    /**
     * 拉一下数据
     * 标记为已选的志愿
     */
    public void loadCandidates(LifecycleOwner fragment, String keyword) {
        // Reset to idle before the request so observers see a new load cycle; the observer below
        // replaces it with success or failure.
        loadStatus.setValue(ApiResult.STATE_IDLE);

        EnrollApi.create(token)
                .candidate(enrollType.getId(), keyword)
                .map(this::filterExcluded)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserverNew<BaseRsp<List<EnrollQuiz>>>(fragment) {

                    @Override
                    public void onData(BaseRsp<List<EnrollQuiz>> listBaseRsp) {
                        loadStatus.setValue(ApiResult.STATE_SUCCESS);
                        quizzes.setValue(listBaseRsp.getData());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // The base observer's error handling runs first, then the status flips to
                        // failure; quizzes keeps whatever value it had before.
                        super.handleError(e);
                        loadStatus.setValue(ApiResult.STATE_FAILURE);
                    }
                });
    }


    /**
     * Swaps the response's data in place for the list returned by markModified and returns the
     * same response object downstream.
     */
    private BaseRsp<List<EnrollQuiz>> filterExcluded(BaseRsp<List<EnrollQuiz>> baseRsp) throws Exception {
        List<EnrollQuiz> candidateQuizzes = baseRsp.getData();
        baseRsp.setData(EnrollQuizUtils.markModified(candidateQuizzes, excludedQuizzes));
        return baseRsp;
    }


    /**
     * Adds the quiz when no picked quiz matches it by isSameQuiz, otherwise removes the stored
     * match, which may be a different instance than the argument. Two calls with the same quiz
     * leave the list as it was.
     */
    public void toggleQuiz(EnrollQuiz enrollQuiz) {
        // For any other enroll type a short toast is shown and the picked list is left unchanged.
        if (enrollType != EnrollType.UNCERTAIN_SCHOOL) {
            ToastUtils.showShort("页面可能存在异常");
            return;
        }
        EnrollQuiz foundQuiz = null;
        for (EnrollQuiz pickedQuiz : pickedQuizzes) {
            if (EnrollQuizUtils.isSameQuiz(pickedQuiz, enrollQuiz)) {
                foundQuiz = pickedQuiz;
                break;
            }
        }
        if (foundQuiz == null) {
            pickedQuizzes.add(enrollQuiz);
        } else {
            pickedQuizzes.remove(foundQuiz);
        }
    }


    public MutableLiveData<List<EnrollQuiz>> getQuizzes() {
        return quizzes;
    }

    public String getToken() {
        return token;
    }

    public EnrollType getEnrollType() {
        return enrollType;
    }

    public ArrayList<EnrollQuiz> getPickedQuizzes() {
        return pickedQuizzes;
    }

    public static class Factory implements ViewModelProvider.Factory {
        private final EnrollType enrollType;
        private final String token;
        /**
         * A fresh list, so later changes to the caller's list do not reach the view model; it
         * stays empty when the given list is empty.
         */
        private final ArrayList<EnrollQuiz> excludedQuizzes = new ArrayList<>();

        public Factory(EnrollType type, String token, ArrayList<EnrollQuiz> alreadyPickedQuizzes) {
            this.enrollType = type;
            this.token = token;
            if (CollectionUtils2.isNotEmpty(alreadyPickedQuizzes)) {
                excludedQuizzes.addAll(alreadyPickedQuizzes);
            }
        }

        @Override
        public BaseViewModel create(Class modelClass) {
            return createViewModel(modelClass);
        }

        /**
         * modelClass is not consulted; every call builds a new CandidateQuizViewModel that shares
         * this factory's excluded list.
         */
        public CandidateQuizViewModel createViewModel(Class modelClass) {
            return new CandidateQuizViewModel(enrollType, token, excludedQuizzes);
        }

    }

}
