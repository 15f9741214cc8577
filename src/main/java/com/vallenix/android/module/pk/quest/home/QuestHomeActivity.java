/*
 * Shows a user's quest challenge home screen. Each onResume fetches the quest state through
 * QuestApis and posts it into stateLiveData, and bindState renders every posted state into the
 * views under quest_state_container. A second, one-shot observer logs an analytics event for the
 * first state that carries a current task, then detaches itself. Click handlers open QuestDialogs
 * dialogs or routes built from tiPrefix, and several dialog callbacks hand a state back to
 * bindState. The single QuestCountdownView in countdownTimer is stopped and replaced on every
 * bind, and stopped again on destroy.
 */
package com.vallenix.android.module.pk.quest.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.pk.R;
import com.vallenix.android.module.pk.api.QuestApis;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

import unnamed.CollectionUtils2;
import unnamed.EventTracker;
import unnamed.QuestCountdownView;
import unnamed.QuestDialogs;
import unnamed.QuestNotificationManager;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ShareChannels;
import unnamed.TimeTextFormatter;
import unnamed.ViewBinder;
import unnamed.WindowUtils;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class QuestHomeActivity extends BaseActivity {

    /**
     * Filled from the route path. productId and tiPrefix go into every quest API call, and
     * tiPrefix also starts each route opened here.
     */
    @PathVariable
    private int productId;
    @PathVariable
    private String tiPrefix;

    /**
     * Holds the latest fetched state. onBackPressed reads it directly, so it stays null until the
     * first response arrives.
     */
    private final MutableLiveData<QuestState> stateLiveData = new MutableLiveData<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowUtils.initWindow(getWindow());
        WindowUtils.setWindowColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.adjustWindow(getWindow());

        // Every posted state re-renders the screen. The observer is bound to this activity's
        // lifecycle, so it stops receiving updates once the activity is destroyed.
        stateLiveData.observe(this, this::bindState);

        observeState(stateLiveData);

        EventTracker.logEvent(10013210L, new Object[0]);
    }

    // Reports the first usable state once, then stops observing.
    private void observeState(MutableLiveData<QuestState> stateLiveData) {
        stateLiveData.observe(this, new Observer<QuestState>() {
            @Override
            public void onChanged(QuestState state) {
                syncState(state);
            }

            public void syncState(QuestState state) {
                // Incomplete states are ignored and the observer stays attached, so the event
                // waits for the first state that has both a user and a current task.
                if (state == null
                        || state.getQuestUser() == null
                        || state.getQuestUser().getCurrentTask() == null) {
                    return;
                }
                QuestState.OpenTime openTime = TimeTextFormatter.getCurrentOpenTime(state.getQuestUser().getCurrentTask());
                // Only a time strictly inside the window counts. With start 1000 and end 2000, a
                // clock of 1500 gives true, while exactly 1000 or 2000 gives false. A null open
                // time counts as outside.
                boolean inPkTime = openTime != null && openTime.getStartTime() < System.currentTimeMillis() &&
                        System.currentTimeMillis() < openTime.getEndTime();
                String openStatus = QuestNotificationManager.isQuestNotificationOpen() ? "是" : "否";
                EventTracker.logEvent(10013210L, new Object[]{
                        "notify_open", openStatus,
                        "in_pk_time", inPkTime ? "是" : "否"});

                // Removing itself makes this report run at most once per activity instance, even
                // though loadQuest posts a new state on every resume.
                stateLiveData.removeObserver(this);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a match, rank or history screen refetches the
        // state and re-renders it.
        loadQuest(tiPrefix, productId);
    }

    @Override
    public void onBackPressed() {
        // When the quest notification is already on, or no state has loaded yet, back behaves
        // normally.
        if (QuestNotificationManager.isQuestNotificationOpen()) {
            super.onBackPressed();
            return;
        }

        if (stateLiveData.getValue() == null) {
            super.onBackPressed();
            return;
        }
        // The helper returns whether it showed a prompt. If it did, leaving is held back, and the
        // dialog's callback rebinds the screen with the state it supplies.
        boolean shouldPopup = QuestDialogs.showStartNotifyDialog(this, dialogManager,
                stateLiveData.getValue(), false, this::onBackStateAccepted);
        if (!shouldPopup) {
            super.onBackPressed();
        }
    }

    private Boolean onBackStateAccepted(QuestState state) {
        bindState(state);
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.quest_home_activity;
    }

    @Override
    public void onDestroy() {
        // Stops the countdown that drives this activity's views before they are torn down.
        if (countdownTimer != null) {
            countdownTimer.stop();
        }
        super.onDestroy();
    }

    /**
     * Results are delivered with postValue, so observers receive them on the main thread even if
     * onData runs on another thread.
     */
    private void loadQuest(String tiPrefix, int productId) {
        QuestApis.getInstance().getUserQuest(tiPrefix, productId)
                .subscribe(new ApiObserver<QuestState>(this) {
                    @Override
                    public void onData(QuestState state) {
                        stateLiveData.postValue(state);
                    }
                });
    }

    private QuestCountdownView countdownTimer;

    /**
     * Rebuilds every view from the given state. It calls state.getQuestUser() without a null
     * check, so the state passed in must carry a user. It is called from the LiveData observer and
     * from dialog callbacks.
     */
    private void bindState(QuestState state) {
        ViewBinder viewBinder = new ViewBinder(findViewById(R.id.quest_state_container));

        // close_quest_notify is visible only while the quest notification is open, so the close
        // action appears only when there is something to close.
        viewBinder.setText(R.id.prize, TimeTextFormatter.formatDecimal(state.getQuestUser().getUpperBonus()))
                .setOnClickListener(R.id.faq, v -> onCommentClick(state, v))
                .setOnClickListener(R.id.slogan, v -> onSloganClick(v))
                .setOnClickListener(R.id.history_list, v -> onHistoryClick(v))
                .setOnClickListener(R.id.bonus, v -> onBonusClick(v))
                .setOnClickListener(R.id.back, v -> onBackClick(v))
                .setText(R.id.quest_join_count, String.format(Locale.getDefault(), "%d人参加挑战", state.getUserCount()))
                .setOnClickListener(R.id.quest_share_to_inc, v -> onShareClick(state, v))
                .setVisibility(R.id.close_quest_notify, QuestNotificationManager.isQuestNotificationOpen()
                        ? View.VISIBLE : View.GONE)
                .setOnClickListener(R.id.close_quest_notify, v -> onCloseNotifyClick(state, v));

        QuestState.QuestUser user = state.getQuestUser();

        bindUser(user, viewBinder);

        bindCurrentQuest(viewBinder, user.getCurrentTask(), user);

        bindNextQuest(viewBinder, user.getNextTask());

        // Hands the refund reminder to the dialog helper on every bind, including each refetch
        // after a resume.
        QuestDialogs.showRefundReminder(this, dialogManager, state.getQuestRefundReminder(), tiPrefix);

        // The previous timer is stopped first, so at most one countdown drives the quest and
        // quest_shadow text views.
        if (countdownTimer != null) {
            countdownTimer.stop();
        }

        // The countdown takes over the main quest button. Its two callbacks either start a match
        // for the current task or subscribe to the quest reminder.
        countdownTimer = new QuestCountdownView(
                (TextView) viewBinder.getView(R.id.quest),
                (TextView) viewBinder.getView(R.id.quest_shadow),
                state,
                v -> onQuestClick(user, v),
                v -> onRefundClick(state, v)
        );
        countdownTimer.start();
    }

    private void onCommentClick(QuestState state, View v) {
        QuestDialogs.showTodoDialog(this, dialogManager, state.getComment());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onSloganClick(View v) {
        QuestDialogs.showBonusRuleDialog(this, dialogManager, tiPrefix);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onHistoryClick(View v) {
        Router.getInstance().open(this, String.format("/%s/quest/pk/histories", tiPrefix));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onBonusClick(View v) {
        Router.getInstance().open(this, String.format("/%s/quest/pk/bonus", tiPrefix));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onBackClick(View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onShareClick(QuestState state, View v) {
        // Once the dialog returns a result, the callback reports the share and logs the channel.
        QuestDialogs.showShareDialogWithCallback(this, dialogManager, state.getShareUrl(), this::onShareResult);
        EventTracker.logEvent(10013219L, new Object[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The share is always reported to the server. The channel event is logged only when a result
     * id is given, using that id as the key into ShareChannels.channelNames.
     */
    private Boolean onShareResult(Integer resultId) {
        shareReport(this);
        if (resultId != null) {
            EventTracker.logEvent(10013220L,
                    new Object[]{"qudao", ShareChannels.channelNames.get(resultId)});
        }
        return true;
    }

    private void onCloseNotifyClick(QuestState state, View view) {
        QuestDialogs.showCloseReminderConfirm(this, dialogManager, qs -> onRefundDone(state, qs));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private Boolean onRefundDone(QuestState state, QuestState qs) {
        bindState(state);
        return true;
    }

    private void onQuestClick(QuestState.QuestUser user, View v) {
        startMatch(user.getCurrentTask(), user);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onRefundClick(QuestState state, View v) {
        // The subscription hands back an updated state, which onStateAccepted renders immediately
        // rather than waiting for the next resume.
        QuestDialogs.subscribeQuestReminder(this, dialogManager, null, state, this::onStateAccepted);

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private Boolean onStateAccepted(QuestState state) {
        bindState(state);
        return true;
    }

    private void bindNextQuest(ViewBinder viewBinder, QuestState.Quest nextQuests) {
        // Hides the next-quest block when there is no next task or it has no open times. Otherwise
        // its times are listed with an empty label prefix.
        if (nextQuests == null || CollectionUtils2.isEmpty(nextQuests.getOpenTimes())) {
            viewBinder.setVisibility(R.id.next_quest_group, View.GONE);
            return;
        }
        viewBinder.setVisibility(R.id.next_quest_group, View.VISIBLE)
            .setText(R.id.next_quest_name, nextQuests.getQuestName())
            .setText(R.id.next_quest_time, TimeTextFormatter.buildOpenTimeText("", nextQuests.getOpenTimes()));
    }

    private void bindCurrentQuest(ViewBinder viewBinder, QuestState.Quest questTasks,
                                  QuestState.QuestUser user) {
        // Follows the same rule as the next quest: a current task without open times is hidden
        // entirely. The quest click listener is attached only when the block is shown.
        if (questTasks == null || CollectionUtils2.isEmpty(questTasks.getOpenTimes())) {
            viewBinder.setVisibility(R.id.quest_group, View.GONE);
            return;
        }
        viewBinder.setVisibility(R.id.quest_group, View.VISIBLE)
            .setImage(R.id.icon, questTasks.getIcon())
            .setText(R.id.title, questTasks.getQuestName())
            .setText(R.id.time, TimeTextFormatter.buildOpenTimeText("开放时间: ", questTasks.getOpenTimes()))
            .setOnClickListener(R.id.quest, v -> onCurrentQuestClick(questTasks, user, v));
    }

    private void onCurrentQuestClick(QuestState.Quest questTasks, QuestState.QuestUser user, View v) {
        startMatch(questTasks, user);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void startMatch(QuestState.Quest currentTask, QuestState.QuestUser user) {
        // The checks run in order. Exhausted vitality (zero or negative) is reported before a
        // closed camp, and the match route opens only when both checks pass.
        if (user.getVitality() <= 0) {
            ToastUtils.showShort("今日挑战次数已耗尽");
            return;
        }
        if (!user.enable()) {
            ToastUtils.showShort("已结营，无法参加试炼挑战");
            return;
        }
        // Locale.US keeps the quest id in ASCII digits inside the route whatever the device locale
        // is. pkType 4 is passed on to the match screen.
        Router.getInstance().open(
                getSelf(),
                new RouteRequest.RouteRequestBuilder()
                        .setUrl(String.format(Locale.US, "/%s/quest/%d/pk/match", tiPrefix, currentTask.getQuestId()))
                        .putParam("pkType", 4)
                        .build());
        EventTracker.logEvent(10013211L, new Object[0]);
    }

    private void bindUser(QuestState.QuestUser user, ViewBinder viewBinder) {
        // A rank of zero or below means unranked. The rank text then shrinks from 30 to 18 and
        // shows the placeholder label instead of a number.
        boolean ranked = user.getRank() > 0;
        TextView rankText = (TextView) viewBinder.getView(R.id.rank);
        rankText.setTextSize(ranked ? 30f : 18f);

        View.OnClickListener viewRank = v -> onRankClick(v);
        // Math.max clamps negative vitality to zero for display, so -2 shows as 0. Four views
        // share viewRank, so tapping any of them opens the rank page.
        viewBinder.setText(R.id.quest_left, String.format(Locale.getDefault(), "剩余次数 X %d", Math.max(0, user.getVitality())))
                .setOnClickListener(R.id.quest_left, v -> onVitalityClick(user, v))
                .setImage(R.id.avatar, user.getIcon(), R.drawable.user_avatar_default)
                .setText(R.id.score, TimeTextFormatter.formatDecimal((float) user.getScore()))
                .setText(R.id.bonus, TimeTextFormatter.formatDecimal(user.getBonus()))
                .setText(R.id.rank, ranked ? String.valueOf(user.getRank()) : "暂未上榜")
                .setText(R.id.win_count, String.valueOf(user.getWinCount()))
                .setOnClickListener(R.id.my_rank, viewRank)
                .setOnClickListener(R.id.all_score, viewRank)
                .setOnClickListener(R.id.rank, viewRank)
                .setOnClickListener(R.id.score, viewRank);

        // The share-to-increase entry appears only when vitality details exist, the first-share
        // vitality is zero or less, and the score is positive. For example, firstShareVitality 0
        // with score 12 shows it, and score 0 hides it.
        boolean shareable = user.getVitalityDetail() != null
                && user.getVitalityDetail().getFirstShareVitality() <= 0
                && user.getScore() > 0;
        viewBinder.setVisibility(R.id.quest_space, shareable ? View.VISIBLE : View.GONE)
            .setVisibility(R.id.quest_share_to_inc, shareable ? View.VISIBLE : View.GONE);
    }

    private void onRankClick(View v) {
        Router.getInstance().open(this, String.format(Locale.getDefault(), "/%s/quest/rank", tiPrefix));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onVitalityClick(QuestState.QuestUser user, View v) {
        QuestDialogs.showVitalityFaqDialog(getSelf(), dialogManager, user.getVitalityDetail());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Reports the share to the server. When the server answers true, the quest state is reloaded,
     * so the new values reach bindState through stateLiveData. The method always returns true.
     */
    private Boolean shareReport(FragmentActivity shareTo) {
        QuestApis.getInstance().reportShare(tiPrefix, productId)
                .subscribe(new ApiObserver<Boolean>(shareTo) {
                    @Override
                    public void onData(Boolean state) {
                        if (state) {
                            loadQuest(tiPrefix, productId);
                        }
                    }
                });
        return true;
    }
}
