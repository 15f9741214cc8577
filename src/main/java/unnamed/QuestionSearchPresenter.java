/*
 * Runs keyword question searches for the base ListLoader. search stores the course id and keyword,
 * then calls refresh. loadPage fetches one page through ApiSearch at the given offset and hands
 * the items to the callback. It posts the total count and request id to LiveData and sends a
 * search log event for each request it makes.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.module.ti.model.Question;
import com.vallenix.android.module.ti.model.QuestionPage;
import com.vallenix.android.module.ti.model.QuestionRsp;
import com.vallenix.android.module.ti.net.ApiSearch;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.lifecycle.MutableLiveData;

public class QuestionSearchPresenter extends ListLoader<Question, Integer> {

    /**
     * Total matches from the latest response, written with postValue inside the network callback.
     */
    public MutableLiveData<Integer> totalCount = new MutableLiveData<>();
    /**
     * Request id from the latest response; observeTotal returns this LiveData.
     */
    public MutableLiveData<Long> requestId = new MutableLiveData<>();

    private String keyword;
    private String courseId;

    protected Integer defaultOffset() {
        return 0;
    }

    @Override
    protected Integer nextKey(Integer lastStart, List<Question> result) {
        // The offset grows by the size of each page: offset 20 with 20 results gives 40, and an
        // empty page leaves it at 20.
        return lastStart + result.size();
    }

    @Override
    protected void loadPage(Integer offset, int pageLen, ResultCallback<Question> callback) {
        // TextUtils.isEmpty covers null and "", so a missing keyword ends the list with an empty
        // page and no request.
        if (TextUtils.isEmpty(keyword)) {
            callback.onSuccess(new ArrayList<>());
            return;
        }
        ApiSearch.getInstance().searchQuestion(courseId, keyword, offset, pageLen, "ubb")
                .subscribe(new ApiObserverNew<QuestionRsp<QuestionPage>>() {
                    @Override
                    public void onData(QuestionRsp<QuestionPage> data) {
                        // The items are delivered before the count and request id are posted.
                        callback.onSuccess(data.getData().items);
                        totalCount.postValue(data.getData().totalCount);
                        requestId.postValue(data.requestId);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // The base observer's handling runs first, and only then is the loader
                        // told that the page failed.
                        super.handleError(e);
                        callback.onError(e);
                    }
                });
        // The call runs immediately after subscribing, so every request that is made gets logged,
        // whether or not it succeeds.
        logSearch(keyword, offset, pageLen);
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void search(String courseId, String keyword) {
        // Fields are set before refresh so that the first page request uses them.
        this.courseId = courseId;
        this.keyword = keyword;
        refresh();
    }

    @Override
    protected Integer initialKey() {
        return defaultOffset();
    }

    @Override
    public MutableLiveData<Integer> observeCount() {
        return totalCount;
    }

    @Override
    public MutableLiveData<Long> observeTotal() {
        return requestId;
    }


    @Override
    public void reload() {
        // Only the keyword is cleared; until search runs again, loadPage answers with empty pages.
        keyword="";
    }

    private void logSearch(String keyword, int offset, int pageLen) {
        Map<String, String> params = new HashMap<>();
        params.put("query", keyword);
        params.put("start", offset + "");
        params.put("len", pageLen + "");
        // course_id in the log comes from CourseManager's current course, not from the courseId
        // passed to search.
        params.put("course_id", String.valueOf(CourseManager.getInstance().getCurrentCourseId()));
        // The map is serialized into the log body before it is cleared and refilled with the event
        // labels.
        String logJson = JsonUtils3.toJson(params);

        params.clear();
        params.put("uid", UserSession.getInstance().getUserId() + "");
        params.put("ts", System.currentTimeMillis() + "");
        params.put("page_id", "tiku_search");
        params.put("event_id", String.valueOf(40001));
        AliRemoteLogger.getInstance().log("", params, logJson);
    }
}
