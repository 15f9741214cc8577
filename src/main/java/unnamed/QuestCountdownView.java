/*
 * Drives a quest countdown label by polling every 200 ms on a Handler tied to the constructing
 * thread's looper. start runs one refresh, each run posts itself again while refreshState returns
 * true, and stop removes pending posts. Each refresh first clears the title's click listener. It
 * then sets the text, enabled state, listener and a paired shake from the current open time and
 * the wall clock. Polling ends only when the quest, its user, current task or open time list is
 * missing.
 */
package unnamed;

import android.os.Handler;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.module.pk.R;
import com.vallenix.android.module.pk.quest.home.QuestState;

import java.util.Locale;

public class QuestCountdownView implements Runnable {

    private final Handler handler = new Handler();

    private final TextView titleView;
    private final TextView subtitleView;

    private final QuestState questState;
    private final OnClickListener startListener;
    private final OnClickListener notifyListener;

    public QuestCountdownView(TextView titleView,
                              TextView subtitleView,
                              QuestState questState,
                              OnClickListener startListener,
                              OnClickListener notifyListener) {
        this.titleView = titleView;
        this.subtitleView = subtitleView;

        this.questState = questState;
        this.startListener = startListener;
        this.notifyListener = notifyListener;
    }

    public void start() {
        run();
    }

    public void stop() {
        // Removes only pending posts; the views keep their last text, listener and animation.
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (refreshState()) {
            handler.postDelayed(this, 200);
        }
    }

    private boolean refreshState() {
        // Cleared first, so only the branches that set a listener leave the title clickable.
        titleView.setOnClickListener(null);
        if (questState == null || questState.getQuestUser() == null
                || questState.getQuestUser().getCurrentTask() == null
                || CollectionUtils2.isEmpty(questState.getQuestUser().getCurrentTask().getOpenTimes())) {
            titleView.setText("试炼营暂未开启，敬请期待");
            titleView.setEnabled(false);
            stopShake();

            // False ends polling; start must be called again to resume.
            return false;
        }

        QuestState.OpenTime currentOpenTime = TimeTextFormatter.getCurrentOpenTime(questState.getQuestUser().getCurrentTask());
        // With no current window this returns true and keeps polling, while the text keeps its
        // previous value.
        if (currentOpenTime == null) {
            titleView.setEnabled(false);
            stopShake();
            return true;
        }

        long diff = System.currentTimeMillis();
        if (diff >= currentOpenTime.getStartTime() && diff < currentOpenTime.getEndTime()) {
            titleView.setEnabled(true);
            titleView.setText("立即挑战");
            titleView.setOnClickListener(startListener);

            stopShake();

            return true;
        }

        // Outside the open window, diff becomes start minus now, e.g. start 10000 and now 4000
        // give 6000.
        diff = currentOpenTime.getStartTime() - diff;
        titleView.setEnabled(true);
        // A user who is not enabled sees a plain countdown, and one with quest notifications on
        // sees it behind the notify icon. Otherwise the title asks to turn on reminders, acts as
        // the notify button and shakes.
        if (!questState.getQuestUser().enable()) {
            titleView.setText(String.format(Locale.getDefault(), " 距离挑战开始: %s",
                    TimeTextFormatter.formatDuration(diff)));
            stopShake();
        } else if (QuestNotificationManager.isQuestNotificationOpen()) {
            titleView.setText(new SpanUtils()
                    .appendImage(R.drawable.quest_notify_icon, 2)
                    .append(String.format(Locale.getDefault(), " 距离挑战开始: %s",
                            TimeTextFormatter.formatDuration(diff)))
                    .create());

            stopShake();
        } else {
            titleView.setText(new SpanUtils().append("开启提醒赢奖金 ")
                    .append(String.format(Locale.getDefault(), "距离挑战: %s", TimeTextFormatter.formatDuration(diff))).setForegroundColor(-6242)
                    .setFontProportion(2f / 3f)
                    .create());
            titleView.setOnClickListener(notifyListener);
            startShake();
        }

        return true;
    }


    private void startShake() {
        // Refresh runs every 200 ms, so restarting while an animation is attached would reset the
        // shake on each tick.
        if (titleView.getAnimation() == null) {
            titleView.startAnimation(createShakeAnimation());
            subtitleView.startAnimation(createReverseShakeAnimation());
        }
    }

    private void stopShake() {
        titleView.clearAnimation();
        subtitleView.clearAnimation();
    }

    /**
     * Four 200 ms segments alternate a 5 px vertical offset, then a 1200 ms zero segment from 800
     * ms, so one pass lasts 2000 ms.
     */
    private Animation createShakeAnimation() {
        AnimationSet animationSet = new AnimationSet(true);

        // 上下摇摆
        animationSet.addAnimation(createTranslateAnimation(0, 5, 200, 0));
        animationSet.addAnimation(createTranslateAnimation(0, -5, 200, 200));
        animationSet.addAnimation(createTranslateAnimation(0, 5, 200, 400));
        animationSet.addAnimation(createTranslateAnimation(0, -5, 200, 600));
        animationSet.addAnimation(createTranslateAnimation(0, 0, 1200, 800));

        animationSet.setRepeatCount(Integer.MAX_VALUE);

        return animationSet;
    }

    /**
     * Same timing with the signs flipped, so the subtitle moves against the title.
     */
    private Animation createReverseShakeAnimation() {
        AnimationSet animationSet = new AnimationSet(true);

        // 上下摇摆
        animationSet.addAnimation(createTranslateAnimation(0, -5, 200, 0));
        animationSet.addAnimation(createTranslateAnimation(0, 5, 200, 200));
        animationSet.addAnimation(createTranslateAnimation(0, -5, 200, 400));
        animationSet.addAnimation(createTranslateAnimation(0, 5, 200, 600));
        animationSet.addAnimation(createTranslateAnimation(0, 0, 1200, 800));

        animationSet.setRepeatCount(Integer.MAX_VALUE);

        return animationSet;
    }

    private Animation createTranslateAnimation(float start, float end, long duration, long offset) {
        // Moves only vertically, in absolute pixels. fillAfter holds the end offset, and the
        // offset delays the segment within its set.
        Animation animation = new TranslateAnimation(0, 0, start, end);

        animation.setDuration(duration);
        animation.setFillAfter(true);
        animation.setStartOffset(offset);
        return animation;
    }
}
