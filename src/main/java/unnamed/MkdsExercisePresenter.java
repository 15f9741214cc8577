/*
 * Loads a mock exam exercise for one jam. It fetches the running status, finds the jam's entry to
 * learn its province and status, then fetches the jam, answer sheet, questions and saved answers
 * together and fills the inherited QuestionSuiteData state. The load outcome goes to
 * resultLiveData and the jam status to statusLiveData; refreshStatus only re-reads the status.
 * PresenterFactory builds instances for ViewModelProvider.
 */
package unnamed;

import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.Sheet;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.gwy.mkds.data.Jam;
import com.vallenix.android.gwy.mkds.data.JamStatusInfo;
import com.vallenix.android.gwy.mkds.data.RunningStatus;
import com.vallenix.android.question.common.Api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.Observable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import io.reactivex.ObservableSource;

public class MkdsExercisePresenter extends QuestionSuiteData {

    public MkdsExercisePresenter(String prefix, int jamId) {
        super(prefix, jamId);
    }

    @Override
    public void loadStatus() {
        // loadExercise runs inside flatMap, so an exception it throws fails the whole chain and
        // ends in onLoadFailed.
        api.mkdsStatusInfo(jamId + "")
                .flatMap(runningStatus ->
                        loadExercise(runningStatus)

                ).subscribe(o -> onLoadSucceeded(o), e -> onLoadFailed(e));
    }

    private ObservableSource<Integer> loadExercise(RunningStatus runningStatus) throws Exception {
        this.runningStatus = runningStatus;

        //jam相关信息
        boolean jamExists = false;
        // Matches on id and stops at the first match; the province id taken from this entry is
        // needed by every CDN request below.
        for (JamStatusInfo info : runningStatus.forecastRunning) {
            if (info.getId() == jamId) {
                jamStatus = info;
                provinceId = (int) jamStatus.getProvinceId();
                jamExists = true;
                statusLiveData.setValue(info.getStatus());
                break;
            }
        }

        // With no match, 990 is published as the status and the throw sends the chain to the error
        // path before any content is fetched.
        if (!jamExists) {
            statusLiveData.setValue(990);
            throw new Exception("mkds not exists");
        }

        // zip waits for all four requests and emits one combined value; if any one of them fails,
        // the zipped observable fails and the load is reported as failed.
        return Observable.zip(cdnApi.jam(jamId, provinceId, runningStatus.getJamVersion()),
                cdnApi.sheet(jamId, provinceId, runningStatus.forecastDataVersion),
                Api.mapMixQuestions(cdnApi.uniQuestions(jamId, provinceId, runningStatus.forecastDataVersion)),
                api.userAnswers(jamId),
                (zipJam, zipSheet, zipQuestions, userAnswers) -> buildExercise(zipJam, zipSheet, zipQuestions, userAnswers));
    }

    private Integer buildExercise(Jam zipJam, Sheet sheet,
                                           List<Question> questions, List<UserAnswer> userAnswers) throws Exception {
        jam = zipJam;
        exercise = new Exercise();
        exercise.sheet = sheet;

        // questions3 is cleared and refilled so it mirrors this load's question list.
        questions3.clear();
        questions3.addAll(questions);
        for (Question qq : questions) {
            questionMap2.put(qq.id, qq);
            questionIds.add(qq.id);
        }

        List<Long> questionIds = new ArrayList<>();
        for (Question q : questions) {
            questionIds.add(q.id);
        }
        // The answer sheet receives the question ids in the order the questions came back.
        chapterState = new AnswerSheet(Arrays.asList(sheet.chapters), questionIds);

        // Answers are keyed by question id; if two answers share an id, the later one wins.
        Map<Long, UserAnswer> answerMap = new HashMap<>();
        for (UserAnswer answer : userAnswers) {
            answerMap.put(answer.questionId, answer);
        }
        getUserAnswers().setAnswers(answerMap);

        // The returned 0 only marks completion; onLoadSucceeded ignores it.
        return 0;
    }

    private void onLoadSucceeded(Integer integer) throws Exception {
        // Success and failure are told apart only by the code given to ApiResult: 1 here, 2 in
        // onLoadFailed.
        resultLiveData.setValue(new ApiResult(1));
    }

    private void onLoadFailed(Throwable e) throws Exception {
        resultLiveData.setValue(new ApiResult(2));
    }

    @Override
    public void refreshStatus() {
        // Unlike loadStatus, this ends in postValue, so the status can be published from the io
        // scheduler thread the chain runs on; jam content is left as it is.
        api.mkdsStatusInfo(jamId + "")
                .map(runningStatus -> findJamStatus(runningStatus))
                .observeOn(IoScheduler.io())
                .subscribeOn(IoScheduler.io())
                .subscribe(statusTmp -> postStatus(statusTmp));
    }

    /**
     * Also updates jamStatus when a match is found.
     */
    private Integer findJamStatus(RunningStatus runningStatus) throws Exception {
        for (JamStatusInfo info : runningStatus.forecastRunning) {
            if (info.getId() == jamId) {
                jamStatus = info;
                return info.getStatus();
            }
        }

        // 990 is the same status loadExercise publishes when the jam is missing.
        return 990;
    }

    private void postStatus(Integer statusTmp) throws Exception {
        statusLiveData.postValue(statusTmp);
    }

    public static class PresenterFactory implements ViewModelProvider.Factory {

        String subject;
        int jamId;

        public PresenterFactory(String subject, int jamId) {
            this.subject = subject;
            this.jamId = jamId;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Each call returns a new presenter for the stored subject and jam id, whatever
            // modelClass is asked for.
            return (T) new MkdsExercisePresenter(subject, jamId);
        }
    }
}
