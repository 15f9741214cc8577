/*
 * Keeps persistent counters that decide when to show the rating prompt. A local broadcast receiver
 * bumps the video-play and question-submit counts. shouldShowRateGuide compares those counts with
 * thresholds that grow each time the prompt was cancelled. Every counter lives in the rating
 * module's preferences under a key suffixed with the app channel, so each channel keeps separate
 * counts.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenix.android.common.FbAppConfig;

public class RateCounter {
    private static RateCounter instance;
    private BroadcastReceiver receiver;

    private RateCounter() {
    }

    public static RateCounter getInstance() {
        if (instance == null) {
            synchronized (RateCounter.class) {
                if (instance == null) {
                    instance = new RateCounter();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized and guarded by the receiver field, so repeated init calls register only once.
     * Registration uses the in-process LocalBroadcastManager, so only broadcasts sent through it
     * are counted.
     */
    public synchronized void registerReceiver() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("video.count".equals(intent.getAction())) {
                    RateCounter.incrementVideoPlayCount();
                } else if ("question.submit.succ".equals(intent.getAction())) {
                    RateCounter.incrementQuestionSuccCount();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("video.count");
        filter.addAction("question.submit.succ");
        LocalBroadcastManager.getInstance(AppContext.get()).registerReceiver(receiver, filter);
    }

    /**
     * Never shows again after one rating-guide count or after two cancels. Otherwise the
     * thresholds scale by cancels + 1. With no cancels it shows at 5 videos, 5 questions, or 3 of
     * each; after one cancel it shows at 10, 10, or 6 of each.
     */
    public static boolean shouldShowRateGuide() {
        int guideCount = getRateGuideCount();
        if (guideCount > 0) {
            return false;
        }
        int cancelCount = getCancelGuideCount();
        if (cancelCount >= 2) {
            return false;
        }
        int coeff = cancelCount + 1;
        int videoThreshold = coeff * 5;
        int questionThreshold = coeff * 5;
        int comboThreshold = coeff * 3;
        if (RateCounter.getVideoPlayCount() >= videoThreshold) {
            return true;
        } else if (RateCounter.getQuestionSuccCount() >= questionThreshold) {
            return true;
        }
        return RateCounter.getVideoPlayCount() >= comboThreshold &&
                RateCounter.getQuestionSuccCount() >= comboThreshold;
    }

    public static void resetVideoPlayCount() {
        resetCount("video.play.count");
    }

    public static void resetQuestionSuccCount() {
        resetCount("question.succ.count");
    }

    public static void incrementVideoPlayCount() {
        incrementCount("video.play.count");
    }

    public static void incrementQuestionSuccCount() {
        incrementCount("question.succ.count");
    }

    public static void incrementRateGuideCount() {
        incrementCount("guide.rate.count");
    }

    public static void incrementShareGuideCount() {
        incrementCount("guide.share.count");
    }

    public static void incrementCancelGuideCount() {
        incrementCount("guide.cancel.count");
    }

    public static int getVideoPlayCount() {
        return getCount("video.play.count");
    }

    public static int getQuestionSuccCount() {
        return getCount("question.succ.count");
    }

    public static int getRateGuideCount() {
        return getCount("guide.rate.count");
    }

    public static int getCancelGuideCount() {
        return getCount("guide.cancel.count");
    }

    /**
     * Each counter is stored as an int under "<name>.<channel>", and a missing key reads as 0.
     */
    private static void resetCount(String key) {
        PreferenceUtils.putValue("module.rateapp.pref", buildKey(key), 0);
    }

    /**
     * Rereads the stored value before adding one, so counts carry across process restarts.
     */
    private static void incrementCount(String key) {
        int count = PreferenceUtils.getValue("module.rateapp.pref", buildKey(key), 0);
        PreferenceUtils.putValue("module.rateapp.pref", buildKey(key), count + 1);
    }

    private static int getCount(String key) {
        return PreferenceUtils.getValue("module.rateapp.pref", buildKey(key), 0);
    }

    /**
     * The channel is read from FbAppConfig on every call, so counts written under one channel
     * value are not seen under another.
     */
    private static String buildKey(String prefix) {
        return prefix + "." + FbAppConfig.getInstance().getChannel();
    }
}
