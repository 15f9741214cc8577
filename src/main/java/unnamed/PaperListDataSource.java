/*
 * Loads the papers of one category page by page for the paging machinery. Keys are page indexes
 * that start at 0. Each load calls getPaperList with the course prefix, the category's ptype, the
 * page and the page size. The list or the error goes back through the ResultCallback.
 */
package unnamed;

import com.vallenix.android.module.prime_manual.api.PrimeManualTikuApis;
import com.vallenix.android.module.prime_manual.select.paper.list.PaperPage;
import com.vallenix.android.module.shenlun.questions.ShenlunCategory;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取试卷列表数据
 */
public class PaperListDataSource extends PagingViewModel<PaperPage.Paper, Integer> {

    private final ShenlunCategory category;
    private final String coursePrefix;

    public PaperListDataSource(String coursePrefix, ShenlunCategory category) {
        this.coursePrefix = coursePrefix;
        this.category = category;
    }

    @Override
    protected void loadPage(Integer key,
                            int pageSize,
                            final ResultCallback<PaperPage.Paper> callback) {
        PrimeManualTikuApis.create().getPaperList(coursePrefix, category.getPtype(), key, pageSize)
                .subscribe(new ApiObserverNew<PaperPage>() {
                    @Override
                    public void onData(PaperPage data) {
                        // Whenever isEmpty holds for the response list, a new empty list is passed
                        // on instead of that list.
                        if (CollectionUtils.isEmpty(data.getList())) {
                            callback.onSuccess(new ArrayList<>());
                            return;
                        }
                        callback.onSuccess(data.getList());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // The base observer handling runs first, and then the paging side is told
                        // that the load failed.
                        super.handleError(e);
                        callback.onError(e);
                    }
                });
    }

    @Override
    protected Integer nextKey(Integer integer, List<PaperPage.Paper> loadedData) {
        // Advances by one page whatever the loaded count, giving 0, then 1, then 2.
        return integer + 1;
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }
}
