/*
 * Keeps one episode's favourite state in LiveData and syncs it with the server. refreshFavorite
 * loads the state. favorite and unfavorite post the new value at once, then post the opposite back
 * if the request fails or returns false, and show a toast on success. Requests are subscribed and
 * observed on the IO scheduler, so every state change goes through postValue.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.EpisodeExtractInfo;
import com.vallenix.android.module.video.refact.KeApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

public class EpisodeFavoritePresenter {
    private LifecycleOwner host;
    private String courseType;
    private long courseId;
    private long episodeId;
    private int episodeType;

    /**
     * Null until the first refresh or toggle; isFavorite reads null as false.
     */
    public MutableLiveData<Boolean> favorite = new MutableLiveData<>();

    public EpisodeFavoritePresenter(LifecycleOwner host, String courseType, long courseId, long episodeId, int episodeType) {
        this.host = host;
        this.courseType = courseType;
        this.courseId = courseId;
        this.episodeId = episodeId;
        this.episodeType = episodeType;
    }

    public void refreshFavorite() {
        KeApi.create().episodeExtraInfo(courseType, courseId, episodeType)
                .observeOn(IoScheduler.io())
                .subscribeOn(IoScheduler.io())
                .subscribe(new ApiObserverNew<BaseRsp<EpisodeExtractInfo>>(host) {
                    @Override
                    public void onData(BaseRsp<EpisodeExtractInfo> rsp) {
                        // A failed refresh leaves the current value as it was and posts nothing.
                        if (!rsp.isSuccess()) {
                            return;
                        }
                        favorite.postValue(rsp.getData().isFavorite);
                    }
                });
    }

    /**
     * postValue updates the value only later, on the main thread. Right after favorite() or
     * unfavorite(), this can still return the previous state.
     */
    public boolean isFavorite() {
        if (favorite.getValue() == null) {
            return false;
        }
        return favorite.getValue();
    }

    public void favorite() {
        // Optimistic update: observers see true before the server replies, and handleError posts
        // false to undo it.
        favorite.postValue(true);
        KeApi.create().favorite(courseType, episodeId, courseId, episodeType, episodeId)
                .observeOn(IoScheduler.io())
                .subscribeOn(IoScheduler.io())
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>(host) {
                    @Override
                    public void onData(BaseRsp<Boolean> rsp) {
                        // A successful response whose payload is false counts as a failure and
                        // takes the same revert path as an error.
                        if (!rsp.isSuccess() || !rsp.getData()) {
                            handleError(new ApiException(rsp.getMessage()));
                            return;
                        }

                        ToastUtils.showShort(R.string.episode_favor_ok);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // Runs the base error handling first, then restores false.
                        super.handleError(e);
                        favorite.postValue(false);
                    }
                });
    }

    public void unfavorite() {
        // Mirror of favorite(): false is posted at once, and true is posted back if the request
        // fails or returns false.
        favorite.postValue(false);
        KeApi.create().disFavorite(courseType, courseId, episodeType)
                .observeOn(IoScheduler.io())
                .subscribeOn(IoScheduler.io())
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>(host) {
                    @Override
                    public void onData(BaseRsp<Boolean> rsp) {
                        if (!rsp.isSuccess() || !rsp.getData()) {
                            handleError(new ApiException(rsp.getMessage()));
                            return;
                        }

                        ToastUtils.showShort(R.string.episode_disfavor_ok);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        favorite.postValue(true);
                    }
                });
    }
}
