/*
 * Loads a user's answered questions page by page for one owner id. It uses the base loader's score
 * cursor and also sends the status of the last item from the previous page. nextScore records that
 * status after each page and loadMore reads it, so each request carries both values from the page
 * before.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.vallenix.android.moment.question.data.Question;

import java.util.List;
import androidx.lifecycle.ViewModelProvider;

/**
 * 回答列表加载器
 */
public class AnswerListLoader extends BaseQuestionListLoader {

    /**
     * Status of the last item received. -1 means there is none, so the status parameter is left
     * out, as on the first page.
     */
    private int status = -1;

    /**
     * 使用viewModel创建
     */
    public static class Factory implements ViewModelProvider.Factory {
        private final long ownerId;

        public Factory(long ownerId) {
            this.ownerId = ownerId;
        }

        /**
         * Ignores the requested class and always builds a loader for the stored owner id.
         */
        @Override
        public <T extends ViewModel> T create(Class<T> clazz) {
            //noinspection unchecked
            return (T) new AnswerListLoader(ownerId);
        }
    }

    public AnswerListLoader(long ownerId) {
        super(ownerId);
    }

    @Override
    protected void loadMore(Long score, int count, ResultCallback<Question> callback) {
        ApiHelper.fromSupplier(() -> {
            ParamForm form = new ParamForm();
            form.addParam("ownerId", ownerId);
            form.addParam("num", count);
            if (score != null) {
                form.addParam("score", score);
            }
            if (status >= 0) {
                form.addParam("status", status);
            }
            return ApiHelper.requestList(HeraUrls.buildWebUrl(getApiPath()), form, Question.class);
        }).subscribe(new ListResultSubscriber(callback));
    }

    @Override
    protected Long nextScore(Long currentScore, List<Question> appended) {
        // An empty page resets status to -1. For example, a last item with score 500 and status 2
        // makes the next request send score=500 and status=2.
        status = CollectionUtils2.isEmpty(appended) ? -1 : appended.get(appended.size() - 1).getStatus();
        return CollectionUtils2.isEmpty(appended) ?
                null : appended.get(appended.size() - 1).getScore();
    }

    @Override
    protected String getApiPath() {
        return "/qa/user/answer/list";
    }
}
