/*
 * Feeds a paging list of articles, keyed by score, from the shared ArticlePlayManager loader.
 * Paged loads run forward through loadPage and explicit loads run backward through load. Each
 * success hands the caller only the playable subset and posts the server's total to a LiveData.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LiveData;

import com.vallenix.android.business.moment.auido.bean.ArticleSummary;

import java.util.List;

/**
 * 文章播放列表viewmodel
 */
public class ArticleListViewModel extends PagingViewModel<ArticleSummary, Long> {

    private long defaultScore = 0;

    private ArticlePlayItem currentArticle;

    private int articleListType;

    private MutableLiveData<Integer> totalCount = new MutableLiveData<>();

    public void setArticleListType(int articleListType) {
        this.articleListType = articleListType;
    }

    public void setCurrentArticle(ArticlePlayItem currentArticle) {
        this.currentArticle = currentArticle;
    }

    public LiveData<Integer> getTotalCount() {
        return totalCount;
    }

    @Override
    protected void loadPage(Long key, int dir, final ResultCallback<ArticleSummary> callback) {
        // On the first page, where the key equals the initial 0, a set current article moves the
        // start key to its score plus 432000000, so the forward load starts from there instead of
        // 0.
        if (key == defaultScore && currentArticle != null) {
            key = currentArticle.score + 432000000;
        }
        fetchArticles(key, callback, 1, null);
    }

    /**
     * Direction 2 is a backward load: the manager prepends those pages, and the lifecycle owner is
     * passed through to the request.
     */
    public void load(Long key, ResultCallback<ArticleSummary> callback, LifecycleOwner lifecycleOwner) {
        fetchArticles(key, callback, 2, lifecycleOwner);
    }

    @Override
    protected Long nextKey(Long dir, List<ArticleSummary> result) {
        // The next key is the score of the last returned item, and an empty page gives 0L.
        return CollectionUtils2.isNotEmpty(result) ? result.get(result.size() - 1).getScore() : 0L;
    }

    @Override
    protected Long initialKey() {
        return defaultScore;
    }

    private void fetchArticles(final Long score, final ResultCallback<ArticleSummary> callback, final int action, LifecycleOwner lifecycleOwner) {
        ArticlePlayManager.getInstance().loadArticles(articleListType, score, action, new ArticlePlayManager.ArticleLoadCallback<ArticleSummary>() {
            @Override
            public void onLoaded(List<ArticleSummary> resultList, List<ArticleSummary> autoPlayList, int total) {
                // The callback gets autoPlayList, not the full page. postValue lets this run off
                // the main thread.
                callback.onSuccess(autoPlayList);
                totalCount.postValue(total);
            }

            @Override
            public void onError(Throwable t) {
                callback.onError(t);
            }
        }, lifecycleOwner);

    }
}
