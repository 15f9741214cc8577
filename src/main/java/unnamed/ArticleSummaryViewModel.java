/*
 * Holds one article id and loads that article's summary when asked, publishing it through
 * articleData. Server error messages go through errorData. On failure, articleData receives null
 * so observers can tell the load ended. errorData is posted only for an ApiRspContentException
 * with a non-empty message. Both use postValue, so the response may arrive on any thread.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.vallenix.android.moment.HeraApis;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

/**
 * 查询短文的简略表示
 */
public class ArticleSummaryViewModel extends ViewModel {
    private long articleId;

    private MutableLiveData<Article> articleData = new MutableLiveData<>();

    private MutableLiveData<String> errorData = new MutableLiveData<>();

    public MutableLiveData<Article> getArticleData() {
        return articleData;
    }

    public MutableLiveData<String> getErrorData() { return errorData; }

    public ArticleSummaryViewModel(long articleId) {
        this.articleId = articleId;
    }

    /**
     * Each call sends a new request; nothing is cached here besides the last posted values.
     */
    public void loadSummary() {
        HeraApis.create().articleSummary(articleId)
                .subscribe(new ApiObserverNew<BaseRsp<Article>>() {
                    @Override
                    public void onData(BaseRsp<Article> response) {
                        articleData.postValue(response.getData());
                    }

                    @Override
                    public void handleError(Throwable t) {
                        super.handleError(t);
                        articleData.postValue((Article) null);
                        // The emptiness test reads getMsg(), and the posted text is the
                        // exception's message field; with an empty message only the null article
                        // is posted.
                        if (t instanceof ApiRspContentException && !StringUtils.isEmpty(((ApiFailException) t).getMsg())) {
                            errorData.postValue(((ApiRspContentException) t).message);
                        }
                    }
                });
    }
}
