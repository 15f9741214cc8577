/*
 * Searches papers by keyword for the base PagingViewModel. setSearchParams stores the course and
 * keyword and refreshes. loadPage asks ApiSearch for one page at a given offset, passes the items
 * to the callback, posts the server's total count and sends a search log event.
 */
package unnamed;

import com.vallenix.android.module.ti.model.Paper;
import com.vallenix.android.module.ti.model.PaperPage;
import com.vallenix.android.module.ti.net.ApiSearch;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.lifecycle.MutableLiveData;

public class PaperSearchPresenter extends PagingViewModel<Paper, Integer> {
    private String keyword;
    public MutableLiveData<Integer> totalCount = new MutableLiveData<>();
    private String courseId;

    protected Integer defaultOffset() {
        return 0;
    }

    @Override
    protected Integer nextKey(Integer lastStart, List<Paper> result) {
        return lastStart + result.size();
    }

    @Override
    protected void loadPage(Integer offset, int pageLen, ResultCallback<Paper> callback) {
        // An empty keyword yields an empty page with no network call and no log entry.
        if (TextUtil.isEmpty(keyword)) {
            callback.onSuccess(new ArrayList<>());
            return;
        }
        ApiSearch.getInstance().searchPaper(courseId, keyword, offset, pageLen, "ubb").subscribe(new ApiObserverNew<BaseRsp<PaperPage>>() {
            @Override
            public void onData(BaseRsp<PaperPage> data) {
                // The items reach the callback first; the total count is posted to LiveData
                // afterwards.
                callback.onSuccess(data.getData().items);
                totalCount.postValue(data.getData().totalCount);
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                callback.onError(e);
            }
        });
        // Logged right after subscribing, before any response arrives, so it records the attempt
        // rather than its result.
        logSearch(keyword, offset, pageLen);
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    public void setSearchParams(String courseId, String keyword) {
        this.courseId = courseId;
        // The fields are assigned before refresh so that the reload reads the new parameters.
        this.keyword = keyword;
        refresh();
    }

    @Override
    protected Integer initialKey() {
        return defaultOffset();
    }

    public MutableLiveData<Integer> getTotalCount() {
        return totalCount;
    }

    public void clearKeyword() {
        // After this, loads return empty pages until setSearchParams supplies a keyword again.
        keyword = "";
    }

    private void logSearch(String keyword, int offset, int pageLen) {
        Map<String, String> params = new HashMap<>();
        params.put("query", keyword);
        params.put("start", offset + "");
        params.put("len", pageLen + "");
        params.put("course_id", courseId);
        // The query fields are turned into JSON first; the cleared map then carries the user id,
        // timestamp, page id and event id as labels.
        String logJson = JsonUtils3.toJson(params);

        params.clear();
        params.put("uid", UserSession.getInstance().getUserId() + "");
        params.put("ts", System.currentTimeMillis() + "");
        params.put("page_id", "tiku_search");
        params.put("event_id", String.valueOf(40001));
        AliRemoteLogger.getInstance().log("", params, logJson);
    }
}
