package unnamed;

import android.text.TextUtils;

import com.vallenix.android.business.tiku.common.paper.data.Label;
import com.vallenix.android.uni.activity.papers.api.PapersApis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The paper labels of a course, narrowed by filter text: given labels (the children of a label)
 * are shown as they are, otherwise the course's labels are fetched. Either way they come as one
 * page.
 */
public class LabelsLoader extends PagingViewModel<Label, Integer> {
    private final String tiCourse;
    private final String filter;
    private final List<Label> labels;

    public LabelsLoader(String tiCourse, String filter) {
        this(tiCourse, filter, null);
    }

    public LabelsLoader(String tiCourse, String filter, List<Label> labels) {
        this.tiCourse = tiCourse;
        this.filter = filter;
        this.labels = labels;
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }

    @Override
    protected Integer nextKey(Integer currentKey, List<Label> previous) {
        return currentKey + 1;
    }

    @Override
    protected boolean hasMore(List<Label> previous, List<Label> currentPage, int pageSize) {
        return false;
    }

    @Override
    protected void loadPage(Integer pageKey, int pageSize, ResultCallback<Label> callback) {
        if (labels != null) {
            callback.onSuccess(labels);
            return;
        }
        // Retrofit rejects a null value in the map, so an empty filter is left out.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(filter)) {
            params.put("filter", filter);
        }
        PapersApis.create().getLabels(tiCourse, params).subscribe(new ApiObserver2<List<Label>>() {
            @Override
            public void onNext(List<Label> result) {
                super.onNext(result);
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.onError(e);
            }
        });
    }
}
