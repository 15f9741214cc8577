/*
 * Singleton that picks which article audio plays next and runs a sleep timer. Neighbour loads page
 * through the article list API in loadRecursively until enough playable articles have gathered,
 * then hand one to AudioPlayController. Once register has run, it reacts to AudioPlayer start,
 * pause, progress and completion events. The timer is either a one-second Handler countdown of
 * remainingMillis or a queue of audios consumed as they finish. setTimer resets both and bumps
 * timerQueueGeneration so stale async loads are ignored, and loading blocks queue edits while a
 * queue is being built.
 */
package unnamed;

import androidx.lifecycle.LifecycleOwner;
import android.os.Handler;

import com.vallenix.android.business.moment.MomentHeraApis;
import com.vallenix.android.business.moment.auido.bean.ArticlePlayListBean;
import com.vallenix.android.business.moment.auido.bean.ArticleSummary;
import com.vallenix.android.business.moment.auido.bean.Audio;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 文章播放管理器
 * <p>
 * 用于管理文章播放列表、切换、定时
 */
public class ArticlePlayManager implements AudioPlayer.PlayerListener {
    /**
     * Handler() binds to the Looper of the thread that creates the singleton, so countdown ticks
     * run on that thread.
     */
    Handler handler = new Handler();

    //播放模式 1：单篇循环  2：列表循环
    private int playMode = 2;

    /**
     * Audios left to play before an article-count timer ends, with index 0 being the one playing.
     * It is cleared whenever a duration timer is set or the timer is switched off.
     */
    private List<Audio> audioQueue = new ArrayList<>();
    private int timerType = 0; // 定时类型 0：关闭  1/2/3：15/30/60分钟  4/5/6：1/2/3篇
    /**
     * True while prepareTimerQueue is building audioQueue. removePlayed and recalcRemaining do
     * nothing meanwhile, so a half-built queue is not trimmed.
     */
    private boolean loading = false;
    /**
     * Bumped on every setTimer call. An article-count load applies its result only while this
     * still matches the value it started with.
     */
    private int timerQueueGeneration = 0;

    /**
     * Classifies timerType values: 1 to 3 are duration timers and 4 to 6 are article-count timers.
     */
    public static class TimerOption {
        public static boolean isArticleCountMode(int timerType) {
            return timerType == 4
                    || timerType == 5
                    || timerType == 6;
        }

        public static boolean isDurationMode(int timerType) {
            return timerType == 1
                    || timerType == 2
                    || timerType == 3;
        }

        /**
         * Maps 4, 5 and 6 to 1, 2 and 3 articles, and any other value falls back to 1.
         */
        public static int toArticleCount(int timerType) {
            switch (timerType) {
                case 4:
                    return 1;
                case 5:
                    return 2;
                case 6:
                    return 3;
                default:
                    return 1;
            }
        }
    }

    /**
     * Time left on the timer in milliseconds. It comes from fixed durations or, in count mode,
     * from audio durations and the play position.
     */
    private int remainingMillis;

    /**
     * Articles added by the caller. Their audio URLs are left out of every auto-play list built in
     * requestArticleList.
     */
    private List<ArticleSummary> articleList = new ArrayList<>();

    // 监听列表
    private Set<ArticleChangeListener> listeners = new CopyOnWriteArraySet<>();

    // 单例实例
    private static ArticlePlayManager instance;

    // 私有构造函数
    private ArticlePlayManager() {
    }

    // 获取单例实例
    public static ArticlePlayManager getInstance() {
        // Creates the instance on the first call, and later calls return the same object.
        if (instance == null) {
            synchronized (ArticlePlayManager.class) {
                if (instance == null) {
                    instance = new ArticlePlayManager();
                }
            }
        }
        return instance;
    }

    // 注册监听器
    public void register() {
        // Must run before player events (start, pause, progress, complete) reach this manager.
        AudioPlayer.getInstance().addListener(this);
    }


    /**
     * 获取列表Url
     */
    public List<String> getSourceUrls() {
        List<String> result = new ArrayList<>();
        for (ArticleSummary articleSummary : articleList) {
            result.add(articleSummary.getAudio().getSourceURL());
        }
        return result;
    }

    /**
     * 添加文章
     */
    public void addArticle(ArticleSummary article) {
        if (article == null) {
            return;
        }
        articleList.add(article);
    }

    /**
     * 移除
     */
    public void removeArticle(ArticleSummary article) {
        if (article == null) {
            return;
        }
        // Removes every entry whose id matches, not just the first, so duplicates added through
        // addArticle are removed too.
        for (Iterator<ArticleSummary> iterator = articleList.iterator(); iterator.hasNext(); ) {
            ArticleSummary current = iterator.next();
            if (current.getId() == article.getId()) {
                iterator.remove();
            }
        }
    }

    public void clearArticles() {
        if (articleList != null) {
            articleList.clear();
        }
    }

    public void playNext(ArticlePlayItem item) {
        if (item == null) {
            return;
        }
        // Direction 1 loads forward from the item's score, and the chosen article is played when
        // the load returns.
        loadNeighbors(item, 1);
    }

    public void playPrevious(ArticlePlayItem item) {
        if (item == null) {
            return;
        }
        loadNeighbors(item, 2);
    }

    /**
     * 装载文章
     */
    public void loadArticles(int articleType,
                             long score,
                             int dir,
                             ArticleLoadCallback<ArticleSummary> callback,
                             LifecycleOwner lifecycleOwner) {
        // Each call gets fresh accumulator lists, which loadRecursively fills page by page.
        loadRecursively(articleType, score, dir, callback, lifecycleOwner, new ArrayList<ArticleSummary>(), new ArrayList<ArticleSummary>());
    }

    @Override
    public void onStart3(Audio audio) {
        // Resuming playback restarts the one-second tick only for duration timers. Count timers
        // advance on completion instead.
        if (TimerOption.isDurationMode(timerType)) {
            startCountdown();
        }
    }

    @Override
    public void onPause3(Audio audio) {
        if (TimerOption.isDurationMode(timerType)) {
            pauseCountdown();
        }
    }

    @Override
    public void onProgress(int position, int duration) {
        // Count timers recompute the remaining time on each progress event from the queue and the
        // current position.
        if (TimerOption.isArticleCountMode(timerType)) {
            recalcRemaining();
        }
    }

    @Override
    public void onComplete(ArticlePlayItem current) {
        // Drops the finished audio from the count queue. Once the queue is empty, the timer
        // switches off and playback pauses instead of moving on.
        if (TimerOption.isArticleCountMode(timerType)) {
            removePlayed(current);
        }
        if (TimerOption.isArticleCountMode(timerType) && audioQueue.size() == 0) {
            setTimer(0);
            AudioPlayer.getInstance().pause();
            return;
        }
        // Single-article loop replays the same item. Otherwise the article after this one's score
        // is loaded.
        if (playMode == 1) {
            AudioPlayController.getInstance().play(AppRuntime.getInstance().getApplication(), current);
        } else {
            //不是单曲循环的，直接跳下一曲
            playNext(current);
        }
    }

    private void removePlayed(ArticlePlayItem current) {
        // Skipped while a queue build is pending, and only the first matching audio is removed.
        if (loading) {
            return;
        }
        for (Iterator<Audio> iterator = audioQueue.iterator(); iterator.hasNext(); ) {
            Audio audio = iterator.next();
            if (audio.getId() == current.audio.getId()) {
                iterator.remove();
                break;
            }
        }
    }


    private void recalcRemaining() {
        if (loading) {
            return;
        }
        Audio current = AudioPlayer.getInstance().getCurrentAudio();
        //清除播放过的
        for (Iterator<Audio> iterator = audioQueue.iterator(); iterator.hasNext(); ) {
            Audio next = iterator.next();
            if (next.getId() == current.getId()) {
                break;
            } else {
                iterator.remove();
            }
        }
        if (audioQueue.size() == 0) {
            setTimer(0);
        } else {
            // Remaining time is the current duration minus the position cut to whole seconds, plus
            // every queued audio after index 0. Example: duration 300000 and position 125400 give
            // 300000 − 125000 = 175000, and one more queued audio of 200000 makes 375000.
            int remaining = current.getDuration() - AudioPlayer.getInstance().getPosition() / 1000 * 1000;
            for (int i = 1; i < audioQueue.size(); i++) {
                remaining += audioQueue.get(i).getDuration();
            }
            this.remainingMillis = remaining;
        }
    }

    /**
     * 装载前一首后一首
     *
     * @param dir 1：下一首  2：上一首
     */
    private void loadNeighbors(ArticlePlayItem info,
                               int dir) {
        loadArticles(
                info.sourceId,
                info.score,
                dir,
                new ArticleLoadCallback<ArticleSummary>() {
                    @Override
                    public void onLoaded(List<ArticleSummary> resultList, List<ArticleSummary> autoPlayList, int total) {
                        if (autoPlayList.size() > 0) {
                            // Next plays the first playable article of the loaded list, and
                            // previous plays the last.
                            ArticleSummary playTarget = dir == 1 ? autoPlayList.get(0) : autoPlayList.get(autoPlayList.size() - 1);
                            AudioPlayController.getInstance().play(AppRuntime.getInstance().getApplication(), toPlayItem(playTarget));
                        } else {
                            //如果是列表循环, 从头播放
                            if (playMode == 2
                                    && dir == 1) {
                                loadArticles(info.sourceId,
                                        0,
                                        dir, new ArticleLoadCallback<ArticleSummary>() {
                                            @Override
                                            public void onLoaded(List<ArticleSummary> resultList, List<ArticleSummary> autoPlayList, int total) {
                                                if (autoPlayList.size() > 0) {
                                                    ArticleSummary playTarget = autoPlayList.get(0);
                                                    AudioPlayController.getInstance().play(AppRuntime.getInstance().getApplication(), toPlayItem(playTarget));
                                                    for (ArticleChangeListener listener : listeners) {
                                                        listener.onArticleChanged(toPlayItem(playTarget));
                                                    }
                                                } else {
                                                    AudioPlayController.getInstance().playNext();
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable t) {
                                                AudioPlayController.getInstance().playNext();
                                            }
                                        }, null);
                            } else {
                                // With no article to play, or after a failed load, playback falls
                                // back to the controller's own playNext.
                                AudioPlayController.getInstance().playNext();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        AudioPlayController.getInstance().playNext();
                    }
                },
                null);
    }

    /**
     * 递归装载
     */
    private void loadRecursively(int articleListType, long score, int dir,
                                 ArticleLoadCallback<ArticleSummary> callback,
                                 LifecycleOwner viewModel,
                                 List<ArticleSummary> resultList,
                                 List<ArticleSummary> autoPlayList) {
        // Each request asks for 50 articles starting at score in direction dir.
        requestArticleList(articleListType, score, 50, dir, new ArticleLoadCallback<ArticleSummary>() {
            @Override
            public void onLoaded(List<ArticleSummary> resultPage, List<ArticleSummary> autoPlayPage, int total) {
                // Each page is sorted by ArticleSummary's natural order before it is merged.
                Collections.sort(resultPage);
                Collections.sort(autoPlayPage);
                // Backward pages are prepended and forward pages appended, so the next start score
                // is taken from the matching end.
                if (dir == 2) {
                    //向前插入
                    resultList.addAll(0, resultPage);
                    autoPlayList.addAll(0, autoPlayPage);
                } else {
                    resultList.addAll(resultPage);
                    autoPlayList.addAll(autoPlayPage);
                }
                // Requests continue until at least 30 playable articles have gathered or a page
                // comes back empty. The next start is the first score for backward loads and the
                // last for forward ones. Example: pages yielding 12 then 20 playable articles stop
                // after the second page with 32, and total comes from that last page.
                if (autoPlayList.size() < 30 && resultPage.size() > 0) {
                    long nextScore = dir == 2 ? resultList.get(0).getScore() : resultList.get(resultList.size() - 1).getScore();
                    loadRecursively(articleListType, nextScore, dir, callback, viewModel, resultList, autoPlayList);
                } else {
                    callback.onLoaded(resultList, autoPlayList, total);
                }
            }

            @Override
            public void onError(Throwable t) {
                callback.onError(t);
            }
        }, viewModel);
    }

    private void requestArticleList(int articleListType,
                                    Long score,
                                    int batchSize,
                                    int dir,
                                    ArticleLoadCallback<ArticleSummary> callback,
                                    LifecycleOwner lifecycleOwner) {
        MomentHeraApis.create().articleVodList(articleListType, 0, 0, batchSize, score, dir)
                .subscribe(new ApiObserverNew<BaseRsp<ArticlePlayListBean>>(lifecycleOwner) {
                    @Override
                    public void onData(BaseRsp<ArticlePlayListBean> data) {
                        // Missing data or a missing article list yields empty lists, with total
                        // read from the response wrapper instead of the payload.
                        if (data.getData() == null || data.getData().getArticles() == null) {
                            callback.onLoaded(new ArrayList<ArticleSummary>(), new ArrayList<ArticleSummary>(), data.getTotal());
                            return;
                        }
                        List<ArticleSummary> result = data.getData().getArticles();
                        if (result == null) {
                            result = new ArrayList<>();
                        }
                        List<ArticleSummary> autoPlayList = new ArrayList<>();
                        List<String> sourceUrls = getSourceUrls();
                        // The full page is still returned as resultList, and only the filtered
                        // subset goes into autoPlayList.
                        for (ArticleSummary articleSummary : result) {
                            //只保留类型为8且不在列表中的文章
                            if (articleSummary.getCardType() == 8
                                    && !sourceUrls.contains(articleSummary.getAudio().getSourceURL())) {
                                autoPlayList.add(articleSummary);
                            }
                        }
                        callback.onLoaded(result, autoPlayList, data.getData().getTotal());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // Runs the observer's default error handling before passing the error to
                        // the callback.
                        super.handleError(e);
                        callback.onError(e);
                    }
                });
    }


    public ArticlePlayItem toPlayItem(ArticleSummary summary) {
        // Builds a play item from the audio, score, article id and its source's id, so
        // getSourceInfo must not be null.
        return new ArticlePlayItem(summary.getAudio(), summary.getScore(), summary.getId(), summary.getSourceInfo().getId());
    }

    /**
     *
     * @return 1：单篇循环  2：列表循环
     */
    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
        // Changing the play mode always switches the timer off, because count queues are built
        // differently per mode.
        setTimer(0);
    }

    public int getTimerType() {
        return timerType;
    }

    public void setTimer(int timerType) {
        this.timerType = timerType;
        // Every call cancels a pending tick, invalidates in-flight queue loads through the
        // generation counter and clears loading before applying the new type.
        handler.removeCallbacks(countdownTask);
        timerQueueGeneration++;
        loading = false;
        // Values outside 0 to 6 change only timerType and leave the queue and remainingMillis as
        // they were.
        switch (timerType) {
            case 4:
            case 5:
            case 6:
                prepareTimerQueue(timerType);
                break;
            case 3:
                audioQueue.clear();
                remainingMillis = 60 * 60 * 1000;
                startCountdown();
                break;
            case 2:
                audioQueue.clear();
                remainingMillis = 30 * 60 * 1000;
                startCountdown();
                break;
            case 1:
                audioQueue.clear();
                remainingMillis = 15 * 60 * 1000;
                startCountdown();
                break;
            case 0:
                audioQueue.clear();
                remainingMillis = 0;
                break;
        }
    }

    /**
     * Each tick subtracts one second. At zero or below, the timer turns off and playback pauses;
     * otherwise the next tick is posted. Example: a 15-minute timer reaches 0 after 900 ticks.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            remainingMillis = remainingMillis - 1000;
            if (remainingMillis <= 0) {
                setTimer(0);
                AudioPlayController.getInstance().pause();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public void startCountdown() {
        if (timerType != 0) {
            // Removing first keeps at most one tick pending, even when start is called repeatedly.
            handler.removeCallbacks(countdownTask);
            handler.postDelayed(countdownTask, 1000);
        }
    }

    public void pauseCountdown() {
        if (timerType != 0) {
            handler.removeCallbacks(countdownTask);
        }
    }

    public void cancelTimer() {
        if (timerType != 0) {
            setTimer(0);
        }
    }

    /**
     * 准备计时对列
     */
    private void prepareTimerQueue(final int timerType) {
        // Set before any async work, so progress and completion events leave the queue alone until
        // it is built.
        loading = true;
        audioQueue.clear();
        final ArticlePlayItem current = AudioPlayer.getInstance().getCurrentWrapper();
        // With nothing playing there is no queue to build, so the count timer stays set with an
        // empty queue.
        if (current == null) {
            loading = false;
            return;
        }
        final int count = TimerOption.toArticleCount(timerType);
        // In single-article loop the current audio is queued count times. Example: count 3,
        // duration 200000 and position 50700 give 200000 − 50000 + 2 × 200000 = 550000.
        if (playMode == 1) {
            audioQueue.clear();
            for (int i = 0; i < count; i++) {
                audioQueue.add(AudioPlayer.getInstance().getCurrentAudio());

            }
            this.remainingMillis = AudioPlayer.getInstance().getCurrentAudio().getDuration()
                    - AudioPlayer.getInstance().getPosition() / 1000 * 1000
                    + (count - 1) * AudioPlayer.getInstance().getCurrentAudio().getDuration();
            loading = false;
            return;
        }

        // Captures the generation so that a result arriving after another setTimer call is
        // dropped.
        final int generation = timerQueueGeneration;
        loadArticles(current.sourceId, current.score, 1, new ArticleLoadCallback<ArticleSummary>() {
            @Override
            public void onLoaded(List<ArticleSummary> resultList, List<ArticleSummary> autoPlayList, int total) {
                if (generation != timerQueueGeneration) {
                    return;
                }
                // The queue is the current audio plus up to count − 1 following playable audios,
                // or fewer if the load found fewer.
                audioQueue.clear();
                audioQueue.add(AudioPlayer.getInstance().getCurrentAudio());
                int remaining = AudioPlayer.getInstance().getCurrentAudio().getDuration()
                        - AudioPlayer.getInstance().getPosition() / 1000 * 1000;
                if (autoPlayList.size() > 0) {
                    for (int i = 0; i < count - 1 && i < autoPlayList.size(); i++) {
                        remaining += autoPlayList.get(i).getAudio().getDuration();
                        audioQueue.add(autoPlayList.get(i).getAudio());
                    }
                }
                ArticlePlayManager.this.remainingMillis = remaining;
                loading = false;
            }

            @Override
            public void onError(Throwable t) {
                if (generation != timerQueueGeneration) {
                    return;
                }
                loading = false;
            }
        }, null);
    }

    public int getRemainingMillis() {
        return remainingMillis;
    }

    public interface ArticleLoadCallback<T> {
        void onLoaded(List<T> resultList, List<T> autoPlayList, int total);

        void onError(Throwable t);
    }

    public interface ArticleChangeListener {
        void onArticleChanged(ArticlePlayItem wrapper);
    }
    /**
     * Ignores duplicates. The copy-on-write set lets listeners be added or removed while
     * onArticleChanged is being dispatched.
     */
    public void addListener(ArticleChangeListener articleChangeListener) {
        if (listeners.contains(articleChangeListener)) {
            return;
        }
        listeners.add(articleChangeListener);
    }

    public void removeListener(ArticleChangeListener articleChangeListener) {
        listeners.remove(articleChangeListener);
    }
}
