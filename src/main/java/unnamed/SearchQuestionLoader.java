/*
 * Loads question search results for a keyword, page by page. The paging base class calls
 * initialKey, loadPage and nextKey, which here work on an offset that starts at 0 and grows by the
 * size of each page received. loadQuestions sends the keyword, course prefix, offset and length to
 * the search API and hands the results back through the callback. setKeyword stores the keyword
 * and restarts paging, and the server's total hit count is published through totalCount.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.module.prime_manual.select.search.api.PrimeManualSearchApi;
import com.vallenix.android.module.prime_manual.select.search.question.QuestionResponse;
import com.vallenix.android.module.prime_manual.select.search.question.SearchQuestionItem;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchQuestionLoader extends PagingViewModel {
    private String keyword;
    /**
     * Updated only when a response carries data; an empty keyword or null data leaves the last
     * value in place.
     */
    public MutableLiveData<Integer> totalCount = new MutableLiveData<>();
    private String coursePrefix;
    private int questionType;
    private int rootKeypointId;

    public SearchQuestionLoader(String coursePrefix, int questionType, int rootKeypointId) {
        this.coursePrefix = coursePrefix;
        this.questionType = questionType;
        this.rootKeypointId = rootKeypointId;
    }


    public MutableLiveData<Integer> getTotalCount() {
        return totalCount;
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    protected void loadPage(Object key, int count, final ResultCallback callback) {
        loadQuestions((Integer) key, count, callback);
    }

    @Override
    protected Object nextKey(Object key, List data) {
        return nextOffset((Integer) key, data);
    }

    @Override
    protected Object initialKey() {
        return initialOffset();
    }

    protected void loadQuestions(Integer key, int count, final ResultCallback<SearchQuestionItem> callback) {
        // No request is made for an empty keyword; paging gets an empty page instead.
        if (StringHelper.isEmpty(keyword)) {
            callback.onSuccess(new ArrayList<SearchQuestionItem>());
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("q", keyword);
        params.put("coursePrefix", coursePrefix);
        params.put("offset", String.valueOf(key));
        params.put("length", String.valueOf(count));
        params.put("format", "ubb");
        // A type of -1 means no type filter, and a non-positive keypoint id means no keypoint
        // filter, so those params are left out.
        if (questionType != -1) {
            params.put("type", String.valueOf(questionType));
        }
        if (rootKeypointId > 0) {
            params.put("rootKeypointId", String.valueOf(rootKeypointId));
        }

        PrimeManualSearchApi.create().searchPrimeManualQuestion(params)
                .subscribe(
                        new ApiObserverNew<BaseRsp<QuestionResponse>>() {
                            @Override
                            public void onData(BaseRsp<QuestionResponse> rsp) {
                                if (rsp.getData() == null) {
                                    callback.onSuccess(new ArrayList<SearchQuestionItem>());
                                } else {
                                    callback.onSuccess(rsp.getData().getItems());
                                    // postValue can be called from any thread, unlike setValue.
                                    totalCount.postValue(rsp.getData().getTotalCount());
                                }
                            }

                            @Override
                            public void handleError(Throwable e) {
                                // The base observer's error handling runs first, then paging is
                                // told that this page failed.
                                super.handleError(e);
                                callback.onError(e);
                            }
                        }
                );
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // Restarts paging so the next load starts again from initialKey with the new keyword.
        refresh();
    }


    /**
     * Offset paging: a first page of 20 items starting at 0 makes the next key 20. A short or
     * empty page advances the offset by only its own size.
     */
    protected Integer nextOffset(Integer current, List<SearchQuestionItem> data) {
        return current + data.size();
    }

    protected Integer initialOffset() {
        return 0;
    }
}
