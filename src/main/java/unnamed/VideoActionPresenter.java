/*
 * Carries out the video screen's title-bar actions for one episode: close, favourite, download
 * confirmation and the complaint page. Favourite state is held by EpisodeFavoritePresenter. Its
 * LiveData is watched with the given lifecycle owner and copied to the view, and onViewAttached
 * starts a refresh. Wi-Fi confirmation goes to a DownloadPresenter built for the same episode.
 */
package unnamed;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.refact.common.DownloadPresenter;
import androidx.lifecycle.LifecycleOwner;

public class VideoActionPresenter implements FavoriteContract.FavoritePresenter {
    private DownloadPresenter downloadPresenter;
    private Episode episode;
    private FbActivity activity;
    private FavoriteContract.FavoriteView view;
    private LifecycleOwner lifecycleOwner;
    private String episodeKey;
    private long startTime;
    private int mode;
    EpisodeFavoritePresenter helper;

    public VideoActionPresenter(FbActivity activity, LifecycleOwner lifecycleOwner, FavoriteContract.FavoriteView view, String episodeKey, long episodeId, int mode, Episode episodeMeta) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.view = view;
        this.episodeKey = episodeKey;
        this.startTime = episodeId;
        this.mode = mode;
        this.episode = episodeMeta;
        // The helper gets the episode key, the id from episodeMeta, the episodeId argument and the
        // mode.
        helper = new EpisodeFavoritePresenter(lifecycleOwner, episodeKey, episodeMeta.getId(), episodeId, mode);
        // Observing through the lifecycle owner means updates reach the view only while the owner
        // is active, and they stop when it is destroyed.
        helper.favorite.observe(lifecycleOwner, b -> notifyResult(view, b));
        downloadPresenter = new DownloadPresenter(activity, view, episodeKey, episodeMeta);
    }

    private static void notifyResult(FavoriteContract.FavoriteView view, Boolean b) {
        view.setFavorite(b);
    }

    @Override
    public void onCloseClick() {
        activity.onBackPressed();
    }


    @Override
    public void onWifiConfirm(boolean checked) {
        downloadPresenter.onWifiConfirm(checked);
    }

    @Override
    public void onFavoriteClick() {
        // The current state picks the request: a favourited episode is unfavourited, any other is
        // favourited. The new state reaches the view through the observer.
        if (helper.isFavorite()) {
            helper.unfavorite();
        } else {
            helper.favorite();
        }
    }

    @Override
    public void onShareClick() {
        // Opens the video complaint route for the episode's biz id, with type 1 and request code
        // 601 for the result.
        Router.getInstance().open(activity, String.format("/ke/complain/video?type=%s&id=%s", 1, episode.getBizId()), 601);
    }

    @Override
    public void onViewAttached() {
        helper.refreshFavorite();
    }

    @Override
    public void onDownloadClick() {
    }
}
