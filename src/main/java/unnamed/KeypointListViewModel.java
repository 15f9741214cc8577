package unnamed;

import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.uni.api.ListCategoriesApi;
import com.vallenix.android.uni.api.ListQKeypointApi;
import com.vallenix.android.uni.data.list.QKeypoint;

import java.util.List;

public class KeypointListViewModel extends BaseViewModel2 {

    public final mk<String> keyword = new mk<>();
    public final mk<List<QKeypoint>> keypoints = new mk<>();

    public final mk<Boolean> expanded = new mk<>();
    public final mk<Integer> sortOrder = new mk<>();

    private final ListCategoriesApi.Filter filter;
    private final String courseId;

    public KeypointListViewModel(String courseId, ListCategoriesApi.Filter filter) {
        this.courseId = courseId;
        this.filter = filter;

        expanded.b(false);
        sortOrder.b(0);
    }

    public void toggleExpanded() {
        expanded.a(!expanded.a());
    }

    public void toggleOrder() {
        if (sortOrder.a() == 1) {
            sortOrder.b(0);
        } else {
            sortOrder.b(1);
        }
        loadKeypoints();
    }

    public void setKeyword(String keyword) {
        this.keyword.b(keyword);
        loadKeypoints();
    }

    public void loadKeypoints() {

        ApiObserver<List<QKeypoint>> apiObserver = new ApiObserver<List<QKeypoint>>() {
            @Override
            public void onData(List<QKeypoint> keypoints) {
                KeypointUtils.sortAndPruneKeypoints(keypoints);
                KeypointListViewModel.this.keypoints.a(keypoints);
            }
        };

        ListQKeypointApi.create(courseId)
                .getQKeypoint(courseId,
                        ListQKeypointApi.filterParam(filter),
                        sortOrder.a(),
                        keyword.a(),
                        ListQKeypointApi.buildExtraParam(courseId, filter),
                        CacheControlHelper.maxStaleHeader(60L))
                .subscribeOn(evc.b())
                .observeOn(eol.a())
                .subscribe(apiObserver);
    }
}
