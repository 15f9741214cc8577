/*
 * Runs MP4 replay playback for one episode: start() indexes the MediaMeta list by format, picks a
 * source and installs a PlaybackListener, and the listener's callbacks then drive a
 * ProgressHelper, the PlayerEvents view and the Controller. The source is the local path
 * DownloadPaths gives for the chosen format when it exists, otherwise the media URL with a disk
 * cache config. Within this class ProgressHelper.getStartPosition() is read as the total length in
 * seconds and getEndPosition() as the played seconds; both feed seeking, casting, resume, saved
 * progress and the activity result. The PlayerControls methods pause() and stop() only toggle
 * userSeeking for a seek bar drag, while actual pausing goes through play() or pause2().
 */
package com.vallenix.android.module.video.refact.mp4;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.dlna.MediaInfo;
import com.vallenix.android.module.video.mark.data.Mark;
import com.vallenix.android.module.video.refact.util.ProgressHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CollectionUtils2;
import unnamed.DlnaHelper;
import unnamed.DownloadPaths;
import unnamed.EmptyPlaybackListener;
import unnamed.ExceptionUtils;
import unnamed.FileUtils2;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import unnamed.MarkViewModel;
import unnamed.MediaCacheConfig;
import unnamed.MediaCacheFactory;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.PlayProgressHelper;
import unnamed.PlayerControl;
import unnamed.PlayerInterfaces;
import unnamed.PlaybackListener;
import unnamed.RemoteLogger;
import unnamed.VideoStatisticsLogger;
import androidx.lifecycle.ViewModelProviders;

public class Mp4PlayerPresenter implements PlayerInterfaces.PlayerControls, LifecycleObserver {

    /**
     * Host callbacks for playback start, stop and end, and for bottom bar drags: onSeek gets the
     * seek bar max, its current value and the drag direction.
     */
    public interface Controller extends PlayerControl {
        void onPlaybackFinished();

        void onSeek(long duration, long progress, boolean isForward);

        void onSeekFinished();

        void onPlayerStopped();

        void onPlayerStarted();
    }

    public interface Player2 {

        void start();

        void setSource(String url, MediaCacheConfig config);

        void setListener(PlaybackListener listener);

        void setSpeed(float speed);

        void pause();

        /**
         * Milliseconds; seekTo(int) multiplies its seconds by 1000.
         */
        void seekTo(int ms);

        void release();

        boolean isPlaying();

        float getSpeed();

        /**
         * Milliseconds; seekTo(int) reads -1 as unknown.
         */
        long getDuration();

        void stop();

        void reset();
    }

    protected long startTimestamp;

    protected LifecycleOwner lifecycleOwner;
    protected Player2 player;
    protected FbActivity activity;
    protected PlayerInterfaces.PlayerEvents view;
    protected Controller controller;
    protected ProgressHelper progressHelper;

    /**
     * dataDir, startTimestamp and dataVersion are set by start() and passed through to the watch
     * report in saveProgress.
     */
    protected int dataVersion;
    /**
     * One entry per format; when two metas share a format, the later one in the list wins.
     */
    protected Map<Integer, MediaMeta> mediaByFormat = new HashMap<>();
    protected List<MediaMeta> mediaMetas;
    protected String dataDir;
    protected Episode episode;
    /**
     * Preferred format for start(); if no meta has it, start() falls back to the first meta and
     * overwrites this field with that meta's format.
     */
    protected int currentFormat = 3;
    /**
     * Set by pause() and cleared by stop(), which the bottom bar calls at the start and end of a
     * drag; while true, progress reports do not move the view.
     */
    protected boolean userSeeking = false;

    public Mp4PlayerPresenter(FbActivity activity, LifecycleOwner lifecycleOwner, Controller controller,
                              Player2 player, PlayerInterfaces.PlayerEvents view, Episode episode, List<MediaMeta> medias) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.controller = controller;
        this.player = player;
        this.view = view;
        this.episode = episode;
        this.mediaMetas = medias;
        // Registering here is what makes onDestroy run on ON_DESTROY; episode must be non-null
        // because its id is read on the next line.
        lifecycleOwner.getLifecycle().addObserver(this);
        progressHelper = new ProgressHelper(lifecycleOwner, this::getPlaybackSpeed, episode.getId());
    }

    private Float getPlaybackSpeed() {
        // Gives ProgressHelper 0 while paused and the player's speed while playing.
        return isPlaying() ? getSpeed() : 0;
    }

    private void loadMarks() {
        try {
            MarkViewModel markViewModel = ViewModelProviders.of(activity).get(MarkViewModel.class);
            // Observes with the activity as owner, so a value the LiveData already holds reaches
            // onMarksLoaded once the activity is active; refresh() is requested only when nothing
            // is cached.
            markViewModel.getMarks().observe(activity, this::onMarksLoaded);
            if (markViewModel.getMarks().getValue() == null) {
                markViewModel.refresh();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    private void onMarksLoaded(List<Mark> marks) {
        List<Integer> marksPoints = new ArrayList<>();

        for (Mark mark : marks) {
            // The rate times the total works out to relativeTime / 1000. For example, relativeTime
            // 90500 ms with a total of 600 s gives 0.1508, then 90.5, truncated to tick 90. With a
            // total of 0 the float division gives Infinity or NaN, and the tick casts to 0.
            float rate = (float) mark.getRelativeTime() / (progressHelper.getStartPosition() * 1000);
            marksPoints.add((int) (progressHelper.getStartPosition() * rate));
        }
        view.onTracksChange(marksPoints);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (player != null) {
            player.release();
        }
    }

    public int getProgress() {
        // Played seconds as tracked by the helper, not read from the player.
        return progressHelper.getEndPosition();
    }

    //region 播放逻辑
    public void start(String dataDir, long startTimestamp, int dataVersion) {
        this.dataDir = dataDir;
        this.startTimestamp = startTimestamp;
        this.dataVersion = dataVersion;
        // Cleared so that formats from an earlier start() call do not linger.
        this.mediaByFormat.clear();
        for (MediaMeta meta : mediaMetas) {
            mediaByFormat.put(meta.getFormat(), meta);
        }
        // mediaMetas must be non-empty here or get(0) throws. For example, with formats 1 and 2
        // and currentFormat 3, the first meta is selected and currentFormat becomes its format.
        setQuality(mediaByFormat.containsKey(currentFormat) ? mediaByFormat.get(currentFormat) : mediaMetas.get(0));
        view.onSpeedChange(1);

        player.setListener(new EmptyPlaybackListener() {
            @Override
            public void onFirstPlay() {
                super.onFirstPlay();
                // Resumes from the helper's played seconds when they are above 0; otherwise
                // playback starts from the beginning.
                if (progressHelper.getEndPosition() > 0) {
                    seekTo(progressHelper.getEndPosition());
                }
                loadMarks();
                controller.onPlayerStarted();
            }

            @Override
            public void onFirstFrame() {
                player.reset();
                controller.onPlayerStopped();
                progressHelper.start();
                super.onFirstFrame();
            }

            @Override
            public void onStallChanged(boolean isStalling) {
                super.onStallChanged(isStalling);
            }

            @Override
            public void onProgress(int currentPoint, int duration) {
                updateProgress(currentPoint, duration);
            }

            @Override
            public void onEnded() {
                super.onEnded();
                progressHelper.setPositions(progressHelper.getStartPosition() * 1000, progressHelper.getStartPosition() * 1000);
                saveProgress();
                controller.onPlaybackFinished();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showShort("播放错误:" +e.getMessage());
                // The remote log and the statistics entry get the message plus the full stack
                // trace, while the toast shows only the message.
                String msg = e.getMessage() + ExceptionUtils.stackTraceToString(e);
                RemoteLogger.getInstance().logWithModule("error", "video", null, msg);
                VideoStatisticsLogger.logMp4Error(episode.getId(), msg);
            }
        });
    }

    protected void updateProgress(int playPointSecond, int durationSeconds) {
        // A report of 0 or less leaves the helper's positions unchanged, so the last positive play
        // point is kept.
        if (playPointSecond > 0) {
            progressHelper.setPositions(playPointSecond, durationSeconds);
        }
        // the seek bar is driven by the user while seeking
        if (!userSeeking) {
            // The view receives played seconds first and the total second.
            view.onPositionChange(progressHelper.getEndPosition(), progressHelper.getStartPosition());
        }
    }

    public List<MediaMeta> getMediaMetas() {
        return mediaMetas;
    }

    public int getQuality() {
        return currentFormat;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void play() {
        if (isPlaying()) {
            // Each branch also updates the view's play icon.
            pause2();
        } else {
            play2();
        }
    }

    public void play2() {
        // Nothing happens when CollectionUtils2.isEmpty reports no media, and the play icon stays
        // as it was.
        if (CollectionUtils2.isEmpty(mediaMetas)) {
            return;
        }
        player.start();
        view.onPlayingChange(true);
    }

    public void pause2() {
        player.pause();
        view.onPlayingChange(false);
    }

    @Override
    public void seekTo(int seconds) {
        // The player and the helper's tracking are both stopped before seeking, with "seekTo"
        // given as the helper's reason.
        player.stop();
        progressHelper.stopWithReason("seekTo");
        // The player gets the unclamped value; only the position shown in the view is limited
        // below.
        player.seekTo(seconds * 1000);
        long duration = player.getDuration();
        if (duration == -1) {
            return;
        }
        // duration / 1000 is long division, so 125400 ms gives 125, and a request for 130 s then
        // shows 125 of 125 in the view. With -1 the view is not updated at all.
        int maxSeconds = (int) Math.floor(duration / 1000);
        if (seconds > maxSeconds) {
            seconds = maxSeconds;
        }
        view.onPositionChange(seconds, maxSeconds);
    }

    @Override
    public float getSpeed() {
        return player.getSpeed();
    }

    @Override
    public void setSpeed(float speed) {
        // The view label is set from the requested speed, not read back from the player.
        player.setSpeed(speed);
        view.onSpeedChange(speed);
    }

    /**
     * Stops the player and the helper's tracking, swaps the source, then records the format and
     * tells the view, whose bottom bar shows that format's label.
     */
    public void setQuality(MediaMeta mediaMeta) {
        player.stop();
        progressHelper.stopWithReason("setQuality");
        switchSource(mediaMeta);
        int quality;
        quality = mediaMeta.getFormat();
        currentFormat = quality;
        view.onPlaylistChange(mediaMetas, quality);
    }

    private void switchSource(MediaMeta mediaMeta) {
        // With mustHaveFormat true, only the exact per-format path counts; otherwise null comes
        // back and the URL is used.
        File mediaFile = resolveLocalFile(dataDir, episode.getId(), episode.getReplayDataVersion(), mediaMeta, true);
        MediaCacheConfig mediaCacheConfig = null;
        // A local copy that exists is played from its absolute path with no cache config, and any
        // cached data for that format is deleted; otherwise the URL streams with a cache created
        // for this episode, version and format.
        String url = FileUtils2.exists(mediaFile) ? mediaFile.getAbsolutePath() : mediaMeta.getUrl();
        if (!FileUtils2.exists(mediaFile)) {
            mediaCacheConfig = MediaCacheFactory.createCache(dataDir, episode.getId(), episode.getReplayDataVersion(), mediaMeta.getFormat());
        } else {
            MediaCacheFactory.deleteCache(dataDir, episode.getId(), episode.getReplayDataVersion(), mediaMeta.getFormat());
        }
        player.setSource(url, mediaCacheConfig);
    }

    @Override
    public void pause() {
        // Not a playback pause: it marks a seek bar drag so that updateProgress stops moving the
        // view.
        userSeeking = true;
    }

    @Override
    public void stop() {
        // Ends the drag state set by pause(); playback itself is not stopped.
        userSeeking = false;
    }

    public boolean isSeekable(int time) {
        // Excludes the first second and, when the total is known, the last one. With a total of
        // 600, times 2 to 598 pass while 1 and 599 fail; with no total (0 or less), every time
        // above 1 passes.
        return time > 1 && (progressHelper.getStartPosition() <= 0 || time < progressHelper.getStartPosition() - 1);
    }
    //endregion

    //region 投屏逻辑
    public void castToDevice() {
        // A total of 0 or less means the length is not known yet, so casting is refused with a
        // toast.
        if(progressHelper.getStartPosition() <= 0) {
            ToastUtils.showShort("数据加载中，请稍后再试");
            return;
        }
        MediaInfo mediaInfo = DlnaHelper.toMediaInfo(mediaMetas);

        if (mediaInfo == null) {
            ToastUtils.showShort("投屏失败，没有有效的视频地址");
            return;
        }

        mediaInfo.setMediaName(episode.getTitle());
        mediaInfo.setDuration(progressHelper.getStartPosition());
        // The total and played seconds tracked by the helper are passed as duration and progress.
        mediaInfo.setProgress(progressHelper.getEndPosition());

        DlnaHelper.cast(activity, mediaInfo);
        // Local playback is paused once the cast has been handed to DlnaHelper.
        pause2();
    }

    public void saveResult(Activity activity) {
        int totalPoint = progressHelper.getStartPosition();
        int playPoint = progressHelper.getEndPosition();

        // The early return also avoids dividing by a zero total below.
        if (totalPoint <= 0) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("episode_id", episode.getId());
        intent.putExtra("watched.seconds", playPoint);
        // Played over total as a fraction, so 150 of 600 gives 0.25; the float is widened to
        // double for the extra.
        intent.putExtra("watched.percent", (double) (playPoint * 1.0f / totalPoint));
        activity.setResult(Activity.RESULT_OK, intent);
    }

    public void saveProgress() {
        int totalPoint = progressHelper.getStartPosition();
        int playPoint = progressHelper.getEndPosition();
        // Unlike saveResult, a total of exactly 0 still saves.
        if (totalPoint < 0) {
            return;
        }
        // A finished episode is saved as 0 so that it resumes from the start: 600 of 600 stores 0,
        // while 150 of 600 stores 150.
        int targetPos = playPoint >= totalPoint ? 0 : playPoint;
        PlayProgressHelper.saveProgress(episode.getId(), targetPos);

        // The finished flag uses the same playPoint >= totalPoint test, while the actual played
        // seconds are still reported.
        progressHelper.reportWatch(dataDir, episode.getId(), startTimestamp, dataVersion, false, playPoint >= totalPoint, playPoint, totalPoint);
    }
    //endregion

    private static File resolveLocalFile(String dataDir, long season, int version,
                                         MediaMeta mediaMeta, boolean mustHaveFormat) {
        // The path comes from DownloadPaths for this data dir, id, version and the meta's format.
        File versionDir = new File(DownloadPaths.getVersionDir(dataDir, season, version, mediaMeta.getFormat()));
        if (FileUtils2.exists(versionDir)) {
            return versionDir;
        }
        // With mustHaveFormat false and no such path, the first regular file in the parent
        // directory is used instead.
        if (mustHaveFormat) {
            return null;
        }

        // fall back to any file next to the expected one
        File[] files = versionDir.getParentFile().listFiles(File::isFile);
        // listFiles returns null when the parent cannot be listed; both that and an empty listing
        // give null.
        return (files == null || files.length <= 0) ? null : files[0];
    }

}
