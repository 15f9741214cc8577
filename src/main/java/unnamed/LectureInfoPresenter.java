package unnamed;

import androidx.lifecycle.LifecycleOwner;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.kaoyan.subjectlecture.data.SubjectEpisode;
import com.vallenix.android.module.kaoyan.subjectlecture.data.SubjectLecture;
import com.vallenix.android.module.kaoyan.subjectlecture.detail.KaoyanSubjectDetailApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

/**
 * Top bar presenter of a subject lecture episode: shows whether the episode is collected and
 * collects or uncollects it on the favorite button; close goes back. The episode has no download,
 * and sharing is wired by the top bar itself.
 */
public class LectureInfoPresenter implements FavoriteContract.FavoritePresenter {
    private final FbActivity activity;
    private final LifecycleOwner lifecycleOwner;
    private final FavoriteContract.FavoriteView view;
    private final String kePrefix;
    private final SubjectLecture lecture;
    private final SubjectEpisode episode;

    public LectureInfoPresenter(FbActivity activity, LifecycleOwner lifecycleOwner, FavoriteContract.FavoriteView view,
                                String kePrefix, SubjectLecture lecture, SubjectEpisode episode) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.view = view;
        this.kePrefix = kePrefix;
        this.lecture = lecture;
        this.episode = episode;
    }

    public void start() {
        view.setFavorite(episode.isHasCollected());
    }

    @Override
    public void onCloseClick() {
        activity.onBackPressed();
    }

    /**
     * The state shown changes only once the server has taken the change.
     */
    @Override
    public void onFavoriteClick() {
        final boolean collect = !episode.isHasCollected();
        KaoyanSubjectDetailApi api = KaoyanSubjectDetailApi.createApi();
        (collect
                ? api.collect(kePrefix, lecture.getCategoryId(), lecture.getId(), episode.getId())
                : api.unCollect(kePrefix, lecture.getCategoryId(), lecture.getId(), episode.getId()))
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>(lifecycleOwner) {
                    @Override
                    public void onData(BaseRsp<Boolean> rsp) {
                        episode.setHasCollected(collect);
                        view.setFavorite(collect);
                    }
                });
    }

    @Override
    public void onDownloadClick() {
    }

    @Override
    public void onShareClick() {
    }

    @Override
    public void onWifiConfirm(boolean showDownload) {
    }
}
