/*
 * A question cache ViewModel for a PK session. fetchData requests missing question ids from the PK
 * API, normalizes the spaces in each question's content, and returns the questions keyed by id. It
 * also keeps the PkQuestion objects so getQuestionType can read their PK type. Errors pass through
 * doOnError: an HTTP 423 shows a toast and calls onBusy, and the error still reaches subscribers.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.module.kaoyan.english.pk.EnglishPkApis;
import com.vallenix.android.module.kaoyan.english.pk.question.PkQuestion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.HttpException;
import io.reactivex.Observable;

/**
 * 获取pk题目
 */
public class PkQuestionLoader extends QuestionListCache {
    private String sessionId;
    /**
     * Holds only the latest batch, because toPkQuestionMap clears it on each fetch.
     */
    private Map<Long, PkQuestion> pkQuestions = new HashMap<>();
    private ValueConsumer<Void> onBusy;

    public static class Factory implements ViewModelProvider.Factory {
        private final String sessionId;
        private final ValueConsumer<Void> onBusy;

        public Factory(String sessionId, ValueConsumer<Void> onBusy) {
            this.sessionId = sessionId;
            this.onBusy = onBusy;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> aClass) {
            return (T) new PkQuestionLoader(sessionId, onBusy);
        }
    }

    private PkQuestionLoader(String sessionId, ValueConsumer<Void> onBusy) {
        super();
        // The session id also serves as the cache prefix.
        setPrefix(sessionId);
        this.sessionId = sessionId;
        this.onBusy = onBusy;
    }

    @Override
    public Observable<Map<Long, Question>> fetchData(List<Long> unFetchQuestionIds) {
        // All missing ids go in one request, joined by IdListUtils.
        return EnglishPkApis.create(sessionId).questionList(IdListUtils.joinIds(unFetchQuestionIds))
                .map(this::toPkQuestionMap)
                .doOnError(this::handleError);
    }

    private Map<Long, Question> toPkQuestionMap(List<PkQuestion> questions) throws Exception {
        // Clearing here means questions from an earlier batch lose their PK type, and
        // getQuestionType returns 2 for them.
        pkQuestions.clear();
        Map<Long, Question> questionMap = new HashMap<>();
        for (PkQuestion question : questions) {
            question.setContent(TextFormatter.normalizeSpaces(question.getContent()));
            // The int id is widened to the long key, so both maps share the same keys.
            questionMap.put((long) question.getId(), question);
            pkQuestions.put((long) question.getId(), question);
        }
        return questionMap;
    }


    private void handleError(Throwable throwable) throws Exception {
        // Other exceptions and other HTTP codes get no handling here.
        if (throwable instanceof HttpException) {
            HttpException exception = (HttpException) throwable;
            // 423 : 当前账号正在其他设备进行PK中
            if (exception.code() == 423) {
                ToastUtils.showShort("当前账号正在其他设备进行PK中");
                if (onBusy != null) {
                    onBusy.accept(null);
                }
            }
        }
    }

    public int getQuestionType(long id) {
        PkQuestion pkQuestion = pkQuestions.get(id);
        if (pkQuestion==null) {
            // Falls back to 2 for ids not in the latest batch.
            return 2;
        }
        return pkQuestion.getWordPkQuestionType();
    }
}
