/*
 * Loads the questions of one category page by page. Each key is a page number starting at 0. It is
 * sent as toPage to getQuestionList, together with pageSize, questionType and, when set, ptype.
 * The list or the error goes back through the ResultCallback.
 */
package unnamed;

import com.vallenix.android.module.prime_manual.api.PrimeManualTikuApis;
import com.vallenix.android.module.prime_manual.select.question.list.QuestionPage;
import com.vallenix.android.module.shenlun.questions.ShenlunCategory;
import com.vallenix.android.module.shenlun.questions.ShenlunQuestion;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionDataSource extends PagingViewModel<ShenlunQuestion, Integer> {

    private final ShenlunCategory category;
    private String coursePrefix;

    public QuestionDataSource(String coursePrefix, ShenlunCategory category) {
        this.coursePrefix = coursePrefix;
        this.category = category;
    }

    @Override
    protected void loadPage(Integer key,
                            int pageSize,
                            final ResultCallback<ShenlunQuestion> callback) {
        Map<String, Integer> params = new HashMap<>();
        params.put("questionType", category.getType());
        // A ptype of -1 leaves the parameter out of the request; any other value is sent.
        if (category.getPtype() != -1) {
            params.put("ptype", category.getPtype());
        }
        params.put("toPage", key);
        params.put("pageSize", pageSize);
        PrimeManualTikuApis.create().getQuestionList(coursePrefix, params)
                .subscribe(new ApiObserverNew<QuestionPage>() {
                    @Override
                    public void onData(QuestionPage data) {
                        // The page list is passed on exactly as returned.
                        callback.onSuccess(data.getList());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // Base observer handling runs before the paging side is told of the
                        // failure.
                        super.handleError(e);
                        callback.onError(e);
                    }
                });
    }

    @Override
    protected Integer nextKey(Integer integer, List<ShenlunQuestion> loadedData) {
        // Page numbers step by one however many items came back: 0, 1, 2.
        return integer + 1;
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }
}
