/*
 * Keeps an answer timer that shows elapsed seconds on screen and reports answer time in chunks
 * between saves. The outer class holds lastSaveAnswerTime and a SaveData object. The inner
 * TimeRefresher posts a one-second Runnable that renders data.currentShowTime through the delegate
 * and then increments it. Pausing records a timestamp so the paused span is skipped both on screen
 * and in getTimeNotRecord. The delegate must be attached through QuestionTimeDelegate.delegate
 * before the timer starts, because rendering calls it.
 */
package com.vallenix.android.kyzz.activity.question;

import android.os.Handler;

import com.vallenix.android.common.util.UnitUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.data.Exercise;
import com.vallenix.android.kyzz.ui.bar.QuestionBar;

public class QuestionTimeHelper {
    /**
     * Set only by QuestionTimeDelegate.delegate; the tick Runnable and the paused branch of
     * startTimer call it with no null check.
     */
    private QuestionTimeDelegate delegate;
    // 上一次保存答案的时间, 后面计算做题时间用
    private long lastSaveAnswerTime;
    // 需要保存/恢复的计时数据
    private final SaveData data = new SaveData();
    private TimeRefresher timeRefresher = new TimeRefresher();
    private QuestionBar questionBar;

    public QuestionTimeHelper(QuestionBar questionBar) {
        this.questionBar = questionBar;
    }

    public void startTimer(Exercise exercise, boolean force) {
        // lastSaveAnswerTime is 0 until a timer has started, so on a new helper only force starts
        // the first time; after that a non-forced call can restart it.
        if (lastSaveAnswerTime != 0 || force) {
            int startShowTime = 0;
            if (exercise != null) {
                startShowTime = exercise.getTotalTime();
            }
            timeRefresher.startTimer(startShowTime);
        }
    }

    public void stopTimer() {
        timeRefresher.stopTimer();
    }

    public void addTime(long time) {
        timeRefresher.addTime(time);
    }

    public void pauseTimer() {
        timeRefresher.pauseTimer();
    }

    public void resumeTimer() {
        timeRefresher.resumeTimer();
    }

    /**
     * @return 上次保存至今尚未记录的做题时间(秒)
     */
    public int getTimeNotRecord() {
        int time;
        if (lastSaveAnswerTime == 0) {
            // 一次没记录过做题时间, 所以不返回记录
            time = 0;
        } else {
            long now = System.currentTimeMillis();
            // Example: last save at T, paused at T+20s, called at T+50s: returns 20 and moves both
            // lastSaveAnswerTime and pauseTimeStamp to T+50s, so a resume at T+60s shifts
            // lastSaveAnswerTime by only 10s.
            if (data.pauseTimeStamp != 0) {
                time = UnitUtils.getSeconds(data.pauseTimeStamp - lastSaveAnswerTime);
                // 暂停期间不计时, 把暂停时间戳移到当前时间, 恢复时从这里开始扣除暂停时长
                data.pauseTimeStamp = now;
            } else {
                time = UnitUtils.getSeconds(now - lastSaveAnswerTime);
            }
            // Each call uses up the span it counted, so a second call right away returns about 0.
            lastSaveAnswerTime = now;
        }
        return time;
    }

    public String saveTo() {
        return JsonMapper.writeValue(data);
    }

    /**
     * lastSaveAnswerTime and timeAdded are left as they are; a nonzero restored pauseTimeStamp
     * makes the next TimeRefresher.startTimer come back paused.
     */
    public void restoreFrom(String info) {
        SaveData temp = JsonMapper.readValue(info, SaveData.class);
        data.currentShowTime = temp.currentShowTime;
        data.pauseTimeStamp = temp.pauseTimeStamp;
    }

    private class TimeRefresher {
        private long timeAdded;
        private boolean started;
        /**
         * A no-argument Handler binds to the constructing thread's Looper, so ticks run on that
         * thread.
         */
        private Handler timerHandler = new Handler();
        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Renders first, then increments, so currentShowTime stays one ahead of what is on
                // screen.
                delegate.renderTime(getAndAdd(1));
                timerHandler.postDelayed(runnable, 1000);
            }
        };

        /**
         * 获取data.currentShowTime, 然后再加上addValue
         */
        public int getAndAdd(int addValue) {
            synchronized (data) {
                int ret = data.currentShowTime;
                data.currentShowTime += addValue;
                return ret;
            }
        }

        public void startTimer(int startTime) {
            synchronized (data) {
                if (!started) {
                    started = true;
                    if (data.pauseTimeStamp != 0) {
                        // Minus one redraws the value shown at pause time; pauseTimer then resets
                        // pauseTimeStamp to now, so only time from here on is skipped.
                        delegate.renderTime(data.currentShowTime - 1);
                        lastSaveAnswerTime = System.currentTimeMillis();
                        pauseTimer();
                    } else {
                        // 会进入这里说明不是pause操作, 要处理数据
                        data.currentShowTime = startTime + (int)(timeAdded / 1000);
                        // With startTime 30 and 5000 ms queued by addTime, the line above shows 35
                        // and this puts lastSaveAnswerTime 5 s in the past, so the queued time is
                        // counted at the next save.
                        lastSaveAnswerTime = System.currentTimeMillis() - timeAdded;
                        timeAdded = 0;
                        timerHandler.post(runnable);
                    }
                }
            }
        }

        public void stopTimer() {
            timerHandler.removeCallbacks(runnable);
            started = false;
        }

        public void addTime(long time) {
            synchronized (data) {
                if (!started) {
                    // Before start the value replaces any earlier queued time; after start the
                    // display gains whole seconds while lastSaveAnswerTime moves by the full
                    // milliseconds (1500 ms shows +1 but counts 1.5 s).
                    this.timeAdded = time;
                } else {
                    getAndAdd((int) (time / 1000));
                    lastSaveAnswerTime -= time;
                }
            }
        }

        public void pauseTimer() {
            data.pauseTimeStamp = System.currentTimeMillis();
            timerHandler.removeCallbacks(runnable);
            questionBar.toggleTime(true);
        }

        public void resumeTimer() {
            questionBar.toggleTime(false);

            // Moving the save point forward by the paused span keeps it out of getTimeNotRecord;
            // clearing pauseTimeStamp afterwards sends the next getTimeNotRecord to its running
            // branch.
            long noTimeTime = System.currentTimeMillis() - data.pauseTimeStamp;
            lastSaveAnswerTime += noTimeTime;

            timerHandler.post(runnable);
            data.pauseTimeStamp = 0;
        }

    }

    private static class SaveData {
        private int currentShowTime;
        private long pauseTimeStamp;
    }

    public static abstract class QuestionTimeDelegate {
        public void delegate(QuestionTimeHelper me){
            me.delegate = this;
        }

        public abstract void renderTime(int time);
    }

}
