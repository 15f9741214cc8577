/*
 * Loads the follow feed of articles and posts page by page. When the first page has none, it
 * fetches a list of suggested accounts instead. One chain does both: the feed request, then a step
 * that either delivers the feed items or switches to the suggestion request, then an observer that
 * publishes the suggestions through followLiveData. A null cursor marks the first page, and the
 * last item's score is the next cursor. The paging callback hears of every outcome, including an
 * empty success followed by an error when there are no suggestions to show.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.HeraApis;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.home.collects.data.DefaultFollowItemData;
import com.vallenix.android.moment.home.collects.data.DefaultFollowResp;
import com.vallenix.android.moment.home.feed.data.RecommendInfo;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.retrofit.data.BaseRsp;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.List;

public class DefaultFollowLoader extends PagingViewModel<BaseData, Long> {

    private MutableLiveData<DefaultFollowResp<List<DefaultFollowItemData>>> followLiveData = new MutableLiveData<>();

    @Override
    protected Long initialKey() {
        // null marks the first page; requestFollowList and collectRecommendations both test for
        // it.
        return null;
    }

    public LiveData<DefaultFollowResp<List<DefaultFollowItemData>>> getFollowLiveData() {
        return this.followLiveData;
    }

    @Override
    protected void loadPage(Long cursor, int pageSize, ResultCallback<BaseData> callback) {
        requestFollowList(cursor, pageSize, callback);
    }

    @Override
    protected Long nextKey(Long nextCursor, List<BaseData> result) {
        // An empty page, or a last item that is neither Article nor Post, gives null.
        if (CollectionUtils2.isEmpty(result)) {
            return null;
        }
        BaseData data = result.get(result.size() - 1);
        if (data instanceof Article) {
            return ((Article) data).getScore();
        } else if (data instanceof Post) {
            return ((Post) data).getScore();
        }

        return null;
    }


    protected void requestFollowList(Long cursor, int pageSize, ResultCallback<BaseData> callback) {
        // The first error handler turns a failed first-page feed request into an empty response, so
        // an empty first page still reaches the fallback; on later pages it reports the error. The
        // second turns any later failure into an empty
        // follow response, so the observer still receives a value.
        HeraApis.create().getCollectionList(pageSize, cursor)
                .onErrorResumeNext(throwable -> {
                    // A failed later page reports the error and completes without emitting, so
                    // nothing further down the chain runs.
                    if (cursor != null) {
                        callback.onError(new Exception(throwable));
                        return Observable.empty();
                    }
                    return emptyOnError(throwable);
                })
                .flatMap(rsp -> collectRecommendations(cursor, callback, rsp))
                .onErrorResumeNext(DefaultFollowLoader::emptyFollowOnError)
                .subscribe(new ApiObserver2<DefaultFollowResp<List<DefaultFollowItemData>>>() {
                    @Override
                    public void onNext(DefaultFollowResp<List<DefaultFollowItemData>> listDefaultFollowResp) {
                        handleResp(listDefaultFollowResp);
                    }

                    private void handleResp(DefaultFollowResp<List<DefaultFollowItemData>> resp) {
                        // A response that reports hidden ends here, without touching the callback
                        // or followLiveData.
                        if (resp.isHide()) {
                            return;
                        }

                        List<DefaultFollowItemData> items = resp.getData();

                        // The pager first gets an empty feed page, since the suggestions travel
                        // through followLiveData instead.
                        callback.onSuccess(new ArrayList<>());
                        // Only a fallback with nothing to show leaves the pager failed, so the
                        // hint it shares with CollectFragment offers a retry.
                        if (CollectionUtils2.isEmpty(items)) {
                            callback.onError(new Exception());
                        }

                        if (CollectionUtils2.isNotEmpty(items)) {
                            DefaultFollowItemData headerItem = new DefaultFollowItemData();
                            headerItem.setLocalViewType(DefaultFollowAdapter.VIEW_HEADER);
                            DefaultFollowItemData footerItem = new DefaultFollowItemData();
                            footerItem.setLocalViewType(DefaultFollowAdapter.VIEW_FOOTER);
                            // The header goes first and the footer last in the response's own
                            // list. This matches DefaultFollowAdapter's footer count, which
                            // subtracts these two entries.
                            items.add(0, headerItem);
                            items.add(footerItem);
                        }

                        // Set even when the list is empty, so observers also see the case with no
                        // suggestions.
                        followLiveData.setValue(resp);
                    }
                });
    }

    /**
     * Keeps type 3 entries as Post and type 1 entries as Article, skipping other types; a null
     * data list yields no items. Only a first page with no items switches to the suggestion
     * request. Otherwise the items go to the callback, and a DefaultFollowResp built with true is
     * emitted in place of suggestions.
     */
    private static ObservableSource<DefaultFollowResp<List<DefaultFollowItemData>>> collectRecommendations(Long cursor, ResultCallback<BaseData> callback, BaseRsp<List<RecommendInfo>> rsp) throws Exception {
        List<RecommendInfo> rspList = rsp.getData();
        List<BaseData> recommendList = new ArrayList<>();
        for (int i = 0; rspList != null && i < rspList.size(); i++) {
            RecommendInfo item = rspList.get(i);
            if (item.getType() == 3) {
                recommendList.add(item.getData(Post.class));
            } else if (item.getType() == 1) {
                recommendList.add(item.getData(Article.class));
            }
        }

        if (cursor == null && recommendList.isEmpty()) {
            return HeraApis.create().getDefaultFollowList();
        }

        callback.onSuccess(recommendList);
        return Observable.just(new DefaultFollowResp<>(true));
    }

    private static ObservableSource<BaseRsp<List<RecommendInfo>>> emptyOnError(Throwable throwable) throws Exception {
        // Lets a failed first-page request continue into the recommendation step with an empty
        // response, so it can still reach the suggestion request.
        return Observable.just(new BaseRsp<>());
    }

    private static ObservableSource<DefaultFollowResp<List<DefaultFollowItemData>>> emptyFollowOnError(Throwable throwable) throws Exception {
        // A failed suggestion request, or a failure in the recommendation step, becomes an empty
        // DefaultFollowResp, so the observer still gets a value to handle.
        return Observable.just(new DefaultFollowResp<>());
    }
}
