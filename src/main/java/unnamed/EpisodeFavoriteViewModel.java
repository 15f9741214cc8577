/*
 * The ViewModel form of episode favourite handling. The state lives in favoriteState.
 * refreshFavorite loads it; favorite2 and unfavorite post the new value first and post the
 * opposite back when the response fails. Every request takes the episode id from the Episode
 * passed in, so episode must be non-null before any request. Factory hands its stored arguments to
 * the constructor, so ViewModelProvider can build the model with them.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.EpisodeExtractInfo;
import com.vallenix.android.module.video.refact.KeApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;

public class EpisodeFavoriteViewModel extends BaseViewModel {
    /**
     * Null until loaded or toggled; isFavorite treats null as false.
     */
    public MutableLiveData<Boolean> favoriteState = new MutableLiveData<>();
    public Episode episode;
    public String courseType;
    public long courseId;
    public int episodeType;

    public EpisodeFavoriteViewModel(String courseType, long courseId, int episodeType, Episode episode) {
        this.courseType = courseType;
        this.courseId = courseId;
        this.episodeType = episodeType;
        this.episode = episode;
    }

    public Episode getEpisode() {
        return episode;
    }

    /**
     * Throws if episode is null, and every request below calls this.
     */
    public long getEpisodeId() {
        return episode.getId();
    }

    public void refreshFavorite() {
        KeApi.create().episodeExtraInfo(courseType, getEpisodeId(), episodeType)
                .observeOn(IoScheduler.io())
                .subscribeOn(IoScheduler.io())
                .subscribe(new ApiObserver<BaseRsp<EpisodeExtractInfo>>() {
                    @Override
                    public void onData(BaseRsp<EpisodeExtractInfo> rsp) {
                        if (!rsp.isSuccess()) {
                            return;
                        }
                        // Only successful responses update the state; a failed refresh is ignored
                        // and the old value stays.
                        favoriteState.postValue(rsp.getData().isFavorite);
                    }
                });
    }

    public boolean isFavorite() {
        if (favoriteState.getValue() == null) {
            return false;
        }
        return favoriteState.getValue();
    }

    /**
     * Posts true before the request so observers update at once; onApiException posts false to
     * undo it.
     */
    public void favorite2() {
        favoriteState.postValue(true);
        KeApi.create().favorite(courseType, courseId, getEpisodeId(), episodeType, courseId)
                .observeOn(IoScheduler.io())
                .subscribeOn(IoScheduler.io())
                .subscribe(new ApiObserver<BaseRsp<Boolean>>() {
                    @Override
                    public void onData(BaseRsp<Boolean> rsp) {
                        // A successful response whose payload is false is wrapped in an
                        // ApiException, so it takes the same revert path as a server error.
                        if (!rsp.isSuccess() || !rsp.getData()) {
                            onApiException(new ApiException(rsp.getMessage()));
                            return;
                        }

                        ToastUtils.showShort(R.string.episode_favor_ok);
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        // Keeps the base ApiException handling, then restores false.
                        super.onApiException(e);
                        favoriteState.postValue(false);
                    }
                });
    }

    public void unfavorite() {
        // Mirror of favorite2(): false is posted first and restored to true on failure.
        favoriteState.postValue(false);
        KeApi.create().disFavorite(courseType, getEpisodeId(), episodeType)
                .observeOn(IoScheduler.io())
                .subscribeOn(IoScheduler.io())
                .subscribe(new ApiObserver<BaseRsp<Boolean>>() {
                    @Override
                    public void onData(BaseRsp<Boolean> rsp) {
                        if (!rsp.isSuccess() || !rsp.getData()) {
                            onApiException(new ApiException(rsp.getMessage()));
                            return;
                        }

                        ToastUtils.showShort(R.string.episode_disfavor_ok);
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        favoriteState.postValue(true);
                    }
                });
    }

    /**
     * Needed because the ViewModel has no no-argument constructor. The provider calls create with
     * the requested class.
     */
    public static class Factory implements ViewModelProvider.Factory {
        String courseType;
        long courseId;
        int episodeType;
        Episode episode;

        public Factory(String courseType, long courseId, int episodeType, Episode episode) {
            this.courseType = courseType;
            this.courseId = courseId;
            this.episode = episode;
            this.episodeType = episodeType;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // Ignores modelClass and always builds EpisodeFavoriteViewModel, so the cast is only
            // valid when that class is requested.
            return (T) new EpisodeFavoriteViewModel(courseType, courseId, episodeType, episode);
        }
    }

}
