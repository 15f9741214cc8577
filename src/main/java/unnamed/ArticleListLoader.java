/*
 * Pages article cards from the VIP article-list endpoint, using a score as the cursor. It
 * overrides the paging hooks initialKey, loadPage and nextKey. loadPage and loadNextArticles both
 * go through fetchArticles, which sends the stored course, source and filter values and keeps only
 * cards of type 8. The next cursor is the score of the last article in the page. setIds and
 * setFilterTypes should run before loading, because every request reads their fields.
 * markAllArticlesRead is a separate one-shot call that reports through LiveData.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LifecycleOwner;

import androidx.lifecycle.LiveData;

import com.vallenix.android.module.vip.VipApis;
import com.vallenix.android.module.vip.article.data.ArticleListBean;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.List;

public class ArticleListLoader extends PagingViewModel<ArticleListBean, Long> {
    private int courseId;
    private int sourceId;
    /**
     * Read on every request and stays null until setFilterTypes is called.
     */
    private int[] filterTypes;
    /**
     * Used only by loadNextArticles. loadPage uses the size the paging base passes in.
     */
    private int pageSize = 20;
    /**
     * Nothing in this class assigns it, so the first page starts at score 0 unless getLastScore is
     * overridden.
     */
    private long lastScore = 0;

    @Override
    protected Long initialKey() {
        return getLastScore();
    }

    public void setFilterTypes(int[] filterTypes) {
        this.filterTypes = filterTypes;
    }


    public void setIds(int courseId, int sourceId) {
        this.courseId = courseId;
        this.sourceId = sourceId;
    }

    @Override
    protected void loadPage(Long lastKey, int size, ResultCallback<ArticleListBean> callback) {
        // Differs from loadNextArticles in three ways: it passes load type 1 instead of 2, it
        // takes the given size instead of pageSize, and it passes no lifecycle owner.
        fetchArticles(courseId, sourceId, lastKey, size, 1, callback, null);
    }

    public void loadNextArticles(Long key, ResultCallback<ArticleListBean> callback, LifecycleOwner owner) {
        fetchArticles(courseId, sourceId, key, pageSize, 2, callback, owner);
    }

    /**
     * Builds a new LiveData on each call. It receives the server's Boolean on success and null on
     * any error, so observers should read null as failure.
     */
    public LiveData<Boolean> markAllArticlesRead() {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        VipApis.create()
                .articleAllRead()
                .subscribe(new ApiObserver2<BaseRsp<Boolean>>() {
                    @Override
                    public void onNext(BaseRsp<Boolean> data) {
                        liveData.postValue(data.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        liveData.postValue(null);
                    }
                });
        return liveData;
    }

    @Override
    protected Long nextKey(Long lastKey, List<ArticleListBean> data) {
        // A null or empty page yields 0, the same value the first page starts from. Example: a
        // page whose last article has score 1523 makes the next request start at 1523.
        return CollectionUtils2.isNotEmpty(data) ? data.get(data.size() - 1).getArticleSummary().getScore() : 0L;
    }

    protected Long getLastScore() {
        return lastScore;
    }

    /**
     * Callers pass courseId as courseSetId and sourceId as type.
     */
    private void fetchArticles(int courseSetId, int type, Long score, int size, int loadType,
                               ResultCallback<ArticleListBean> callback, LifecycleOwner owner) {
        VipApis
                .create()
                .articleList(courseSetId, type, size, score, loadType, IntArrayUtils.toParam(filterTypes))
                .subscribe(new ApiObserverNew<BaseRsp<List<ArticleListBean>>>(owner) {
                    @Override
                    public void onData(BaseRsp<List<ArticleListBean>> data) {
                        // A null payload is reported as an empty success, not as an error.
                        if (data.getData() == null) {
                            callback.onSuccess(new ArrayList<>());
                        } else {
                            List<ArticleListBean> list = data.getData();
                            List<ArticleListBean> articleListBeans = new ArrayList<>();
                            for (ArticleListBean articleListBean : list) {
                                int cardType = articleListBean.getArticleSummary().getCardType();
                                // Only card type 8 is kept, so a page can come back shorter than
                                // requested, or empty, even when the server sent items.
                                if (cardType == 8) {
                                    articleListBeans.add(articleListBean);
                                }
                            }
                            callback.onSuccess(articleListBeans);
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // Runs the observer's own error handling first, then reports the error to
                        // the paging callback.
                        super.handleError(e);
                        callback.onError(e);
                    }
                });
    }
}
