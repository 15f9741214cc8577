/*
 * Sends the current article's playback position to the server at most once per 60 seconds of
 * progress, and every time playback pauses. It starts receiving events once register adds it as an
 * AudioPlayer listener. lastReportedSec holds the last position sent and is reset when playback
 * starts.
 */
package unnamed;

import com.vallenix.android.business.moment.MomentHeraApis;
import com.vallenix.android.business.moment.auido.bean.Audio;

//上报播放位置服务
//进行播放位置实时更新
public class PlaybackProgressReporter implements AudioPlayer.PlayerListener {
    private static PlaybackProgressReporter instance;
    private final long reportIntervalSec = 60;
    private long lastReportedSec;

    public PlaybackProgressReporter() {
        lastReportedSec = 0;
    }

    // Public method to get the singleton instance
    public static PlaybackProgressReporter getInstance() {
        if (instance == null) {
            synchronized (PlaybackProgressReporter.class) {
                if (instance == null) {
                    instance = new PlaybackProgressReporter();
                }
            }
        }
        return instance;
    }

    public void register() {
        AudioPlayer.getInstance().addListener(this);
    }

    private void reportProgress(int positionSec, boolean forceReport) {
        // A position of 0 is never reported, even when forced.
        if (positionSec == 0) {
            return;
        }
        // Example: with the last report at 60 s, progress at 119 s is skipped, while 120 s sends
        // and moves the mark to 120.
        if (forceReport || positionSec - lastReportedSec >= reportIntervalSec) {
            lastReportedSec = positionSec;
            ArticlePlayItem item = AudioPlayer.getInstance().getCurrentWrapper();
            // Nothing is sent when no item is playing, but the mark still moves.
            if (item != null) {
                MomentHeraApis.create()
                        .articleBreakPoint(item.articleId, item.audio.getId(), positionSec)
                        .subscribe();
            }
        }
    }

    @Override
    public void onStart3(Audio audio) {
        lastReportedSec = 0;
    }

    @Override
    public void onPause3(Audio audio) {
        reportProgress(AudioPlayer.getInstance().getPosition() / 1000, true);
    }

    @Override
    public void onProgress(int positionSec, int duration) {
        // The progress value is divided by 1000 to get whole seconds.
        reportProgress(positionSec / 1000, false);
    }

    @Override
    public void onComplete(ArticlePlayItem current) {
    }
}
