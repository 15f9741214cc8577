/*
 * Plays a recorded episode. loadEpisode fetches the episode and its list of formats over the
 * network when connected, falls back to a downloaded copy on any error or when offline, then picks
 * a format and gives the MediaPlayer either a local file or a remote URL with a caching data
 * source. Player callbacks drive ProgressHelper: prepare seeks to the saved position, the first
 * rendered frame starts tracking, and each progress tick updates the display unless the user is
 * dragging. loadEpisode must run before play, setQuality or cast, since they read the loaded
 * format list and episode, and the player is released when the lifecycle owner is destroyed.
 */
package com.vallenix.android.module.video.refact.mp4;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.NetworkUtils;
import com.vallenix.android.business.ke.Api;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.business.ke.downloader.EpisodeDownloadMeta;
import com.vallenix.android.dlna.MediaInfo;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.refact.KeApi;
import com.vallenix.android.module.video.refact.util.ProgressHelper;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BaseView;
import unnamed.DlnaHelper;
import unnamed.DataSourceFactory;
import unnamed.DebugReporter;
import unnamed.EmptyUtils;
import unnamed.EpisodeDownloadStore;
import unnamed.EpisodeFilePaths;
import unnamed.EpisodeProgressStore;
import unnamed.FileHelper;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import unnamed.Loggable;
import unnamed.MediaCache;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.PlayerContract;
import unnamed.PlayerListener;
import unnamed.PlayerListenerAdapter;
import io.reactivex.schedulers.Schedulers;
import unnamed.ThrowableHelper;
import unnamed.Toaster;

public class PlayerPresenter implements Loggable, PlayerContract.Presenter, LifecycleObserver {
    private Context context;
    private LifecycleOwner lifecycleOwner;
    private PlayerView view;
    private MediaPlayer player;
    private PlayerContract.View playerView;
    /**
     * Filled with postValue from the network path or the downloaded copy; prepareSource and cast
     * read it with getValue, and prepareSource prepares nothing while it is empty.
     */
    public MutableLiveData<Episode> episodeHolder = new MutableLiveData<>();
    private List<MediaMeta> mediaMetas;
    /**
     * Rebuilt on each successful load; if two entries share a format, the later one wins.
     */
    private Map<Integer, MediaMeta> mediaMetaByFormat = new HashMap<>();
    private String courseId;
    private long episodeId;
    private long roomId;
    /**
     * Preferred format, 3 at first; setQuality overwrites it with the format actually chosen, so
     * it carries over to the next load.
     */
    private int quality = 3;

    /**
     * Only toEpisodeMedia sets this, so when the downloaded copy is used it keeps its earlier
     * value, 0 at first, and reportProgress sends that value.
     */
    private int bizType;
    /**
     * While true, onProgress still records the position but stops pushing it to the seek bar, so
     * the user's drag is not overwritten.
     */
    private boolean dragging = false;
    private ProgressHelper progressHelper;

    public PlayerPresenter(Context context, LifecycleOwner lifecycleOwner, PlayerView view, MediaPlayer player, PlayerContract.View playerView, long playKey) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        this.view = view;
        this.player = player;
        this.playerView = playerView;
        lifecycleOwner.getLifecycle().addObserver(this);
        // Gives ProgressHelper a supplier that reports the current speed, or 0 while not playing.
        progressHelper = new ProgressHelper(lifecycleOwner, this::getSpeedIfPlaying, playKey);
    }

    private Float getSpeedIfPlaying() {
        return isPlaying() ? getSpeed() : 0.0f;
    }

    /**
     * Runs because the constructor registers this presenter as an observer of the owner's
     * lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (player != null) {
            player.release();
        }
    }

    // #region player
    public void loadEpisode(final String courseId, final long episodeId, final long roomId, final int bizType) {
        view.showLoading();
        this.courseId = courseId;
        this.episodeId = episodeId;
        this.roomId = roomId;

        // When connected, the episode request is chained into the media request, and any error in
        // either one switches to the downloaded copy, including a failed episode response that
        // toEpisodeMedia throws. Observable.create defers the local read until subscription, so
        // building it early here reads nothing yet.
        Observable localMedia = NetworkUtils.isConnected() ?
                KeApi.getInstance().episode(courseId, episodeId, roomId, bizType).flatMap(rsp -> toEpisodeMedia(courseId, episodeId, roomId, bizType, rsp))
                        .onErrorResumeNext(loadLocalMeta())
                : loadLocalMeta();

        // Network and file work run on the io scheduler, and results arrive on the main thread,
        // where the views are touched.
        localMedia.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserverNew<BaseRsp<List<MediaMeta>>>(lifecycleOwner) {
            @Override
            public void onData(BaseRsp<List<MediaMeta>> rsp) {
                if (rsp.isSuccess()) {
                    // 视频信息可以显示了
                    view.hideLoading();
                    // 设置清晰度信息
                    mediaMetas = rsp.getData();
                    // Cleared first so formats from a previously loaded episode cannot be picked.
                    mediaMetaByFormat.clear();
                    for (MediaMeta meta : mediaMetas) {
                        mediaMetaByFormat.put(meta.getFormat(), meta);
                    }

                    // Falls back to the first entry when the preferred format is absent: with
                    // quality 3 and formats [1, 2], format 1 is chosen and setQuality makes 1 the
                    // new quality.
                    MediaMeta mediaMeta = mediaMetaByFormat.containsKey(quality) ? mediaMetaByFormat.get(quality) : mediaMetas.get(0);
                    setQuality(mediaMeta);
                    playerView.showSpeed(1.0f);
                } else {
                    onFailed(new ApiRspContentException(rsp.getCode(), rsp.getMessage()));
                }
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                view.showError();
            }
        });

        player.addListener(new PlayerListenerAdapter() {
            @Override
            public void onPrepared() {
                log("onPrepared");

                super.onPrepared();
                // Resumes from the stored position. A zero value starts from the beginning, and
                // seekTo stops tracking until the next first frame.
                if (progressHelper.getProgressSeconds() > 0) {
                    seekTo(progressHelper.getProgressSeconds());
                }
            }

            @Override
            public void onRenderedFirstFrame() {
                log("onRenderedFirstFrame");

                // Tracking starts here, after every reset done by seekTo or setQuality, once a
                // frame is actually on screen.
                view.showVideo();
                player.resume();
                progressHelper.start();

                super.onRenderedFirstFrame();
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady) {
                super.onPlayWhenReadyChanged(playWhenReady);
            }

            @Override
            public void onProgress(int position, int duration) {
                // A zero position is not stored, so the last real position survives a reset or
                // reload.
                if (position > 0) {
                    progressHelper.updateProgress(position, duration);
                }

                if (!dragging) {
                    playerView.showProgress(progressHelper.getProgressSeconds(), progressHelper.getDurationSeconds());
                }
            }

            @Override
            public void onComplete() {
                log("onComplete");

                super.onComplete();

                // Moves the position to the end, passing the duration in milliseconds as both
                // arguments (120 s becomes 120000, 120000) before reporting.
                progressHelper.updateProgress(progressHelper.getDurationSeconds() * 1000, progressHelper.getDurationSeconds() * 1000);
                reportProgress();

                view.onPlayComplete();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                Toaster.show("播放错误:" + throwable.getMessage());
                // The report carries the message followed by the full stack trace, while the toast
                // shows only the message.
                DebugReporter.getInstance().report("error", "video", null, throwable.getMessage() + ThrowableHelper.getStackTraceString(throwable));
            }
        });
    }


    /**
     * Runs inside flatMap on the io thread, so the episode is posted rather than set. Throwing on
     * a failed response turns it into a stream error, which onErrorResumeNext then answers with
     * the downloaded copy.
     */
    private ObservableSource toEpisodeMedia(String courseId, long episodeId, long roomId, int bizType, BaseRsp rsp) throws Exception {
        if (rsp.isSuccess()) {
            Episode episode = (Episode) rsp.getData();
            this.bizType = episode.getBizType();
            this.episodeHolder.postValue(episode);
            return Api.get(courseId).episodeMedia(episodeId, roomId, bizType, roomId);
        } else {
            throw new ApiRspContentException(rsp.getCode(), rsp.getMessage());
        }
    }

    private Observable<BaseRsp<List<MediaMeta>>> loadLocalMeta() {
        return Observable.create(this::emitLocalMeta);
    }


    /**
     * Emits a single response with code 1, holding just the downloaded format. No download record,
     * no media meta or no file each ends in an error with the load_data_fail text, so handleError
     * then shows the error view. It reads the courseId and episodeId fields, which loadEpisode
     * sets before subscribing.
     */
    private void emitLocalMeta(ObservableEmitter observableEmitter) throws Exception {
        // 获取下载的信息,如果有下载过，发送下载信息
        EpisodeDownloadMeta m = EpisodeDownloadStore.getMeta(courseId, episodeId);
        if (m != null) {
            Episode episode = m.episode;
            episodeHolder.postValue(episode);
            MediaMeta mediaMeta = m.mediaMeta;
            if (mediaMeta == null) {
                throw new ApiRspContentException(-1, context.getResources().getString(R.string.load_data_fail));
            }

            // 文件也不存在
            if (getLocalFile(courseId, episodeId, episode.getReplayDataVersion(), mediaMeta, false) == null) {
                throw new ApiRspContentException(-1, context.getResources().getString(R.string.load_data_fail));
            } else {
                List<MediaMeta> mediaMetaList = new ArrayList<>();
                mediaMetaList.add(mediaMeta);

                BaseRsp<List<MediaMeta>> baseRsp = new BaseRsp<>();
                baseRsp.setCode(1);
                baseRsp.setData(mediaMetaList);
                observableEmitter.onNext(baseRsp);
                observableEmitter.onComplete();
            }
        } else {
            throw new ApiRspContentException(-1, context.getResources().getString(R.string.load_data_fail));
        }
    }

    public List<MediaMeta> getMediaMetas() {
        return mediaMetas;
    }

    public int getFormat() {
        return quality;
    }

    public boolean isPlaying() {
        return player.isPlayerPlaying();
    }

    @Override
    public void togglePlay() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    public void play() {
        // Does nothing before a format list has loaded.
        if (EmptyUtils.isEmpty(mediaMetas)) {
            return;
        }
        player.start();
        playerView.showPlaying(true);
    }

    public void pause() {
        player.pausePlayback();
        playerView.showPlaying(false);
    }

    @Override
    public void seekTo(int sKey) {
        log("seekTo:" + sKey);
        player.reset();
        progressHelper.stop("seekTo");
        player.seekPlayer(sKey * 1000);
        long duration = player.getDuration();
        if (duration == -1) {
            return;
        }

        // The long division already truncates, so 95500 ms gives sMax 95, and a request for 120 s
        // then shows 95 of 95.
        int sMax = (int) Math.floor(duration / 1000);
        int shownSeconds = Math.min(sKey, sMax);

        playerView.showProgress(shownSeconds, sMax);
    }

    @Override
    public float getSpeed() {
        return player.getPlayerSpeed();
    }

    @Override
    public void changeSpeed(float speed) {
        player.setSpeed(speed);
        playerView.showSpeed(speed);
    }

    /**
     * Reset, stop, prepare, and only then record the format and refresh the quality list. The list
     * is refreshed even when prepareSource returns early for lack of an episode.
     */
    public void setQuality(MediaMeta mediaMeta) {
        player.reset();
        progressHelper.stop("setQuality");
        prepareSource(mediaMeta);
        this.quality = mediaMeta.getFormat();
        playerView.showQualities(mediaMetas, quality);
    }

    private void prepareSource(MediaMeta mediaMeta) {
        Episode episode = this.episodeHolder.getValue();
        if (episode == null) {
            return;
        }
        //优先使用本地有的包，没有就播放网络
        File localFile = getLocalFile(courseId, episodeId, episode.getReplayDataVersion(), mediaMeta, true);
        String path = FileHelper.isFileExists(localFile) ? localFile.getAbsolutePath() : mediaMeta.getUrl();

        // 预加载资源
        DataSourceFactory dataSourceFactory = null;
        // A remote source gets a caching data source factory keyed by course, episode, data
        // version and format. A local file gets a null factory, and MediaCache is told the file
        // was used.
        if (!FileHelper.isFileExists(localFile)) {
            path = mediaMeta.getUrl();
            dataSourceFactory = MediaCache.createDataSourceFactory(courseId, episodeId, episode.getReplayDataVersion(), mediaMeta.getFormat());
        } else {
            MediaCache.onLocalFileUsed(courseId, episodeId, episode.getReplayDataVersion(), mediaMeta.getFormat());
        }

        player.setDataSource(path, dataSourceFactory);
    }

    public interface PlayerView extends BaseView {
        void showLoading();

        void hideLoading();

        void showError();

        void onRefresh();

        void showVideo();

        void onPlayComplete();

        void setProgress(long progress, long total, boolean isShow);
    }

    @Override
    public void onDragStart() {
        dragging = true;
    }

    @Override
    public void onDragEnd() {
        dragging = false;
    }

    /**
     * With a known duration of 100 s, only 2 to 98 are accepted. With the duration still unknown
     * (0 or less), anything above 1 is accepted.
     */
    public boolean canSeek(int newProgress) {
        // 进度需大于1秒，时长已知时还需小于时长减1秒
        return newProgress > 1 && ((progressHelper.getDurationSeconds() <= 0) || (newProgress < progressHelper.getDurationSeconds() - 1));
    }

    /**
     * Needs a known duration and a usable URL from the format list; on success it sends the title,
     * duration and current position to DlnaHelper, then pauses local playback.
     */
    public void cast() {
        if (progressHelper.getDurationSeconds() <= 0) {
            Toaster.show("数据加载中，请稍后再试");
            return;
        }
        MediaInfo mediaInfo = DlnaHelper.toMediaInfo(mediaMetas);
        if (mediaInfo == null) {
            Toaster.show("投屏失败，没有有效的视频地址");
            return;
        }
        mediaInfo.setMediaName(episodeHolder.getValue().getTitle());
        mediaInfo.setDuration(progressHelper.getDurationSeconds());
        mediaInfo.setProgress(progressHelper.getProgressSeconds());
        DlnaHelper.cast(context, mediaInfo);
        pause();
    }

    /**
     * Sets a result only when the duration is known. For example, 30 s watched of 120 gives
     * watched.seconds 30 and watched.percent 0.25, computed in float.
     */
    public void setResultProgress(Activity activity) {
        int len = progressHelper.getDurationSeconds();
        int len2 = progressHelper.getProgressSeconds();

        if (len > 0) {
            Intent intent = new Intent();
            intent.putExtra("episode_id", episodeId);
            intent.putExtra("watched.seconds", len2);
            intent.putExtra("watched.percent", (double) (1.0f * len2 / len));
            activity.setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * Nothing is saved while the duration is unknown. A finished episode (progress at or past
     * total, e.g. 120 of 120) stores 0 and is reported as complete, while 30 of 120 stores 30.
     */
    public void reportProgress() {
        int len = progressHelper.getProgressSeconds();
        int total = progressHelper.getDurationSeconds();

        if (total > 0) {
            EpisodeProgressStore.save(episodeId, len>=total ? 0 :len);
            progressHelper.report(courseId, episodeId, roomId, bizType, false, len >= total, len, total);
        }
    }

    /**
     * Returns the exact versioned file when it exists. Otherwise, unless told to return null, it
     * returns the first regular file in that folder. File.listFiles has no defined order, and it
     * gives null when the folder is missing, which leads to a null return here.
     */
    private static File getLocalFile(String courseId, long episodeId, int replayDataVersion, MediaMeta mediaMeta, boolean ifInvalidReturnNull) {
        File file = new File(EpisodeFilePaths.getMediaPath(courseId, episodeId, replayDataVersion, mediaMeta.getFormat()));
        if (FileHelper.isFileExists(file)) {
            return file;
        }

        if (ifInvalidReturnNull) {
            return null;
        }
        // 使用旧的文件
        File dir = file.getParentFile();
        File[] files = dir.listFiles(File::isFile);
        if (files != null && files.length > 0) {
            return files[0];
        }

        return null;
    }

    /**
     * Playback surface the presenter drives. seekTo passes milliseconds to seekPlayer and treats
     * -1 from getDuration as an unknown duration.
     */
    public interface MediaPlayer {
        void setDataSource(String path, DataSourceFactory dataSourceFactory);

        boolean isPlayerPlaying();

        void start();

        void resume();

        float getPlayerSpeed();

        void addListener(PlayerListener listener);

        void pausePlayback();

        void seekPlayer(int sMax);

        void reset();

        long getDuration();

        void release();

        void setSpeed(float speed);
    }
}
