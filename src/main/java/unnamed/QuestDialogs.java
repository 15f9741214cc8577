/*
 * Builds and shows the quest module's dialogs: a vitality breakdown, a share sheet, a bonus-rule
 * table, a red-packet reward card, a to-do notice, a countdown prompt before the quest opens, and
 * two alerts. The custom dialogs are anonymous BaseDialog subclasses whose onCreate inflates a
 * layout, fills it through ViewBinder and wires clicks, while the static helper calls show() and
 * logs an EventTracker event. Several dialogs chain: tapping the red-packet card dismisses it and
 * opens showShareDialog, whose successful share passes the channel to the caller's callback, which
 * for refund reminders posts reportShare. The bonus-rule and red-packet dialogs slide their
 * content in from the bottom once attached, and the rule dialog slides it out before dismissing.
 * The start prompt and reminder subscription go through QuestNotificationManager's
 * calendar-permission request and fall back to a settings hint when it is refused.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.transition.Slide;
import androidx.transition.Transition;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.pk.R;
import com.vallenix.android.module.pk.api.QuestApis;
import com.vallenix.android.module.pk.quest.history.Bonus;
import com.vallenix.android.module.pk.quest.home.BonusRule;
import com.vallenix.android.module.pk.quest.home.QuestState;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.share.utils.ShareUtils;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.concurrent.TimeUnit;

/**
 * Holder of static dialog factories with no fields, so each call builds a fresh dialog and nothing
 * is shared between calls.
 */
public class QuestDialogs {

    /**
     * Returns the rule dialog without showing it, so callers must call show() themselves. Unlike
     * showBonusRuleDialog, it takes an already loaded BonusRule and logs no event.
     */
    public static BaseDialog createBonusRuleDialog(Activity activity, DialogManager dialogManager, BonusRule bonusRule) {
        return buildBonusRuleDialog(activity, dialogManager, bonusRule);
    }

    /**
     * Shows the breakdown at once; the vitalityDetail getters are read inside onCreate, so the
     * detail must be non-null when the dialog is first created.
     */
    public static void showVitalityFaqDialog(Activity activity, DialogManager dialogManager, QuestState.VitalityDetail vitalityDetail) {
        new BaseDialog(activity, dialogManager, null) {

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                LayoutInflater inflater = LayoutInflater.from(getContext());
                View view = inflater.inflate(R.layout.quest_share_faq, null);
                Resources res = getContext().getResources();
                // The spans form a heading with a leading image and accent colour, then lines for
                // base, share and task counts; each setFontProportion or setForegroundColor
                // applies to the segment appended just before it, so on each line only the
                // trailing unit text is shrunk and greyed.
                SpanUtils spanUtils = new SpanUtils()
                        .appendImage(R.drawable.quest_left_leading, 2)
                        .append("挑战次数说明").setForegroundColor(0xffff9f05).appendLine().appendLine()
                        .append(" 基础次数: ")
                        .append(String.valueOf(vitalityDetail.getCommonVitality()))
                        .append("次/天")
                        .setFontProportion(0.8666667f)
                        .setForegroundColor(res.getColor(R.color.fb_smoke)).appendLine().appendLine()
                        .append(" 分享奖励: ")
                        .append(String.valueOf(vitalityDetail.getFirstShareVitality()))
                        .append("次 (每日首次分享)")
                        .setFontProportion(0.8666667f)
                        .setForegroundColor(res.getColor(R.color.fb_smoke)).appendLine().appendLine()
                        .append(" 任务奖励: ")
                        .append(String.valueOf(vitalityDetail.getExtremeTaskVitality()))
                        .append("次 (完成特训营今日目标关卡)")
                        .setFontProportion(0.8666667f)
                        .setForegroundColor(res.getColor(R.color.fb_smoke));

                new ViewBinder(view)
                        .setText(R.id.bottom, spanUtils.create())
                        .setText(R.id.vitality, String.valueOf(vitalityDetail.getTotal()));

                // The root view is the close target, so a tap anywhere on the dialog content
                // dismisses it.
                view.setOnClickListener(this::onCloseClick);
                setContentView(view);
            }

            // Dismisses, then reports the click to the Sensors Data auto-track helper; every click
            // handler in this class ends with that tracking call.
            private void onCloseClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }.show();
        // Logged right after show(), whether or not the user then interacts with the dialog.
        EventTracker.logEvent(10013218L);
    }

    /**
     * Always passes addCancel as true, which reaches show2 as false.
     */
    public static void showShareDialogWithCallback(Activity activity, DialogManager dialogManager, String imagePath, Callback2<Integer, Boolean> callback) {
        showShareDialog(activity, dialogManager, imagePath, callback, true);
    }

    /**
     * Shows the share sheet for an image; a null or empty imagePath returns with no dialog and no
     * event logged.
     */
    public static void showShareDialog(Activity activity, DialogManager dialogManager, String imagePath, final Callback2<Integer, Boolean> callback, boolean addCancel) {

        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        // Each clicked channel position is turned into a share source only when it is clicked, so
        // the URL normalisation in createShareInfoResult runs once per click.
        Callback2<Integer, ShareChannel.ShareInfoSource> onClick = position -> createShareInfoResult(imagePath, position);

        // The array of channel positions passed to ShareDialog includes 5, the only position for
        // which createShareInfoResult turns the QR flag off.
        new ShareDialog(
                activity,
                dialogManager,
                onClick,
                new int[]{5, 0, 2, 3, 4}
        ) {

            @Override
            public ShareChannel.ShareCallback createCallback(int channel) {
                // Wraps the default callback for this channel; each override calls super first,
                // then adds tracking or the caller's callback.
                return new ForwardingShareCallback(super.createCallback(channel)) {
                    @Override
                    public void onStatus(int status, String message) {
                        super.onStatus(status, message);
                        // Logged on every status update, with the channel name looked up in
                        // ShareChannels.channelNames sent as the qudao property.
                        EventTracker.logEvent(10013228L, "qudao", ShareChannels.channelNames.get(channel));
                    }

                    @Override
                    public void onSuccess(ShareInfo shareInfo) {
                        super.onSuccess(shareInfo);
                        // The callback is optional and its Boolean result is ignored. Only
                        // onSuccess invokes it, so a share that never reaches success does not
                        // reach the caller.
                        if (callback != null) {
                            callback.apply(channel);
                        }
                    }
                };
            }
        }
                .show2(!addCancel);

        // Logged once per opening of the sheet, after show2, whichever channel is later chosen.
        EventTracker.logEvent(10013227L);

    }

    private static ShareChannel.ShareInfoSource createShareInfoResult(String shareUrl, Integer position) {
        ShareInfo shareInfo = new ShareInfo();
        // The check is a plain startsWith, so values that already begin with http or https are
        // kept as they are, and any other text gets the http scheme added.
        shareUrl = shareUrl.startsWith("http") ? shareUrl : "http://" + shareUrl;
        shareInfo.setImageUrl(ShareUtils.withShowQrFlag(shareUrl, position != 5));
        return ShareChannels.createSource(shareInfo, position);
    }


    /**
     * Fetches the rule by id behind a loading indicator and shows it only when data arrives.
     * Success and API error both clear the indicator, and a null rule ends without a dialog.
     */
    public static void showBonusRuleDialog(Activity activity, DialogManager dialogManager, String bonusRuleId) {
        dialogManager.showLoading(activity, null);
        QuestApis.getApi().getBonusRule(bonusRuleId).subscribe(new ApiObserver<BonusRule>() {

            @Override
            public void onData(BonusRule rule) {
                dialogManager.dismissLoading();
                if (rule == null) {
                    return;
                }
                // runOnUiThread keeps dialog creation on the main thread, since this subscription
                // sets no observeOn scheduler.
                activity.runOnUiThread(() -> showRule(activity, dialogManager, rule));
            }

            private void showRule(Activity activity, DialogManager dialogManager, BonusRule rule) {
                createBonusRuleDialog(activity, dialogManager, rule).show();
            }

            @Override
            public void onApiException(ApiException e) {
                // Only the indicator is cleared here; the exception is not passed to super, unlike
                // in reportShareAndSubscribe.
                dialogManager.dismissLoading();
            }
        });
        // Fires as soon as the request is made, before the rule is known.
        EventTracker.logEvent(10013214L);
    }

    /**
     * Builds, but does not show, a dialog with two tables: day rank ranges set out in two columns
     * and week win-count ranges in one.
     */
    private static BaseDialog buildBonusRuleDialog(Activity activity, DialogManager dialogManager, BonusRule bonusRule) {
        return new BaseDialog(activity, dialogManager, null) {

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                LayoutInflater inflater = LayoutInflater.from(getContext());
                View view = LayoutInflater.from(activity).inflate(R.layout.quest_reward_rule_view, null);
                setContentView(view);

                // One listener serves both the backdrop view and the close button, so both play
                // the slide-out before dismissing.
                View.OnClickListener onClickListener = this::onCloseClick;

                view.setOnClickListener(onClickListener);

                ViewBinder viewBinder = new ViewBinder(view);

                viewBinder.setOnClick(R.id.close, onClickListener);

                TableLayout tableLayout1 = (TableLayout) viewBinder.findView(R.id.day);
                // Day ranks fill two columns: row i shows entry i and entry i + column_number.
                int column_number = (bonusRule.getDayRankInfoList().size() + 1) / 2;
                // With 5 day entries column_number is 3: rows pair entries 0/3, 1/4 and 2 alone,
                // so the last row hides its second cell. With 4 entries every row is full, and an
                // empty list gives no rows.
                for (int i = 0; i < column_number; i++) {
                    // Inflating with attachToRoot false and then calling addView gives the row
                    // TableLayout's layout params while attaching it only once.
                    View child = inflater.inflate(R.layout.quest_day_bonus_rule, tableLayout1, false);
                    tableLayout1.addView(child);
                    BonusRule.Detail data = bonusRule.getDayRankInfoList().get(i);
                    ViewBinder childBinder = new ViewBinder(child);
                    childBinder
                            .setText(R.id.title1, formatTitle(data))
                            .setText(R.id.bonus1, formatBonus(data));

                    int seccondColumnIndex = i + column_number;
                    if (seccondColumnIndex >= bonusRule.getDayRankInfoList().size()) {
                        // INVISIBLE rather than GONE keeps the empty cell's space, so a
                        // half-filled row stays aligned with full rows.
                        childBinder
                                .setVisibility(R.id.title2, View.INVISIBLE)
                                .setVisibility(R.id.bonus2, View.INVISIBLE);
                    } else {
                        BonusRule.Detail data2 = bonusRule.getDayRankInfoList().get(seccondColumnIndex);
                        childBinder
                                .setText(R.id.title2, formatTitle(data2))
                                .setText(R.id.bonus2, formatBonus(data2));
                    }

                }

                TableLayout tableLayout2 = (TableLayout) viewBinder.findView(R.id.week);
                // Week entries are listed one per row, titled by win-count range rather than rank
                // range.
                for (BonusRule.Detail data : bonusRule.getWeekRankInfoList()) {
                    View child = inflater.inflate(R.layout.quest_week_bonus_rule, tableLayout2, false);
                    tableLayout2.addView(child);
                    new ViewBinder(child)
                            .setText(R.id.title, formatWinTitle(data))
                            .setText(R.id.bonus, formatBonus(data));
                }
            }

            // Slides the content out toward the bottom and calls dismiss from onTransitionEnd, so
            // the dialog stays up while the animation plays.
            private void onCloseClick(View v) {
                View content = findViewById(R.id.content);
                Slide transition = new Slide(Gravity.BOTTOM);
                transition.addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(Transition transition) {
                    }

                    @Override
                    public void onTransitionEnd(Transition transition) {
                        dismiss();
                    }

                    @Override
                    public void onTransitionCancel(Transition transition) {
                    }

                    @Override
                    public void onTransitionPause(Transition transition) {
                    }

                    @Override
                    public void onTransitionResume(Transition transition) {
                    }
                });
                // The transition must begin before the visibility change, so that hiding the
                // content is animated inside the container.
                TransitionManagerHelper.beginTransition((ViewGroup) findViewById(R.id.container), transition);
                content.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }

            private CharSequence formatBonus(BonusRule.Detail data) {
                // The amount text from TimeTextFormatter.formatDecimal is followed by the yuan
                // sign.
                return String.format("%s元", TimeTextFormatter.formatDecimal(data.getBonus()));
            }

            private CharSequence formatTitle(BonusRule.Detail data) {
                // Equal bounds collapse to one rank: low 1 and high 1 give 第1名：, while 4 and 10
                // give 第4-10名：.
                if (data.getLowRank() == data.getHighRank()) {
                    return String.format("第%d名：", data.getLowRank());
                }
                return String.format("第%d-%d名：", data.getLowRank(), data.getHighRank());
            }

            private CharSequence formatWinTitle(BonusRule.Detail data) {
                // Same shape for win counts: 5 and 5 give 胜利5场：, while 3 and 4 give 胜利3-4场：.
                if (data.getLowRank() == data.getHighRank()) {
                    return String.format("胜利%d场：", data.getLowRank());
                }
                return String.format("胜利%d-%d场：", data.getLowRank(), data.getHighRank());
            }

            // Entry animation: the content's visibility change is posted after attach and runs
            // inside a bottom Slide transition.
            @Override
            public void onAttachedToWindow() {
                super.onAttachedToWindow();
                View content = findViewById(R.id.content);
                // Posting defers the transition until the view's message queue runs, after
                // attachment has finished.
                content.post(() -> showContent(content));
            }

            private void showContent(View content) {
                Slide transition = new Slide(Gravity.BOTTOM);
                TransitionManagerHelper.beginTransition((ViewGroup) findViewById(R.id.container), transition);
                content.setVisibility(View.VISIBLE);
            }
        };
    }


    /**
     * Shows the refund red packet only when the reminder exists and its flag is set; type 2
     * selects the week wording, and any other type selects the day wording.
     */
    public static void showRefundReminder(FragmentActivity activity, DialogManager dialogManager, QuestState.QuestRefundReminder reminder, String shareUrl) {
        if (reminder == null || !reminder.showFlag()) {
            return;
        }

        boolean isWeekReminder = reminder.getType() == 2;
        int refundDay = reminder.getDay();
        // The image comes from the reminder itself, while the shareUrl parameter is used only in
        // the report request after a successful share.
        String imageUrl = reminder.getShareUrl();
        int refundWinCount = reminder.getWinCount();
        int refundRank = reminder.getRank();

        // addCancel true makes the share sheet opened from this packet use show2(false), and a
        // successful share on any channel is reported through reportShareAndSubscribe.
        buildRedPacketDialog(
                activity,
                dialogManager,
                imageUrl,
                reminder.getBonus(),
                isWeekReminder,
                refundDay,
                refundWinCount,
                refundRank,
                true,
                channel -> reportShareAndSubscribe(dialogManager, activity, shareUrl, reminder, channel)
        );

    }


    /**
     * Callback run after a successful refund share: it reports the share for the reminder's type
     * and day and ignores the channel step. It returns true at once, before the request completes.
     */
    private static Boolean reportShareAndSubscribe(DialogManager dialogManager,
                                                   FragmentActivity activity,
                                                   String shareUrl,
                                                   QuestState.QuestRefundReminder reminder,
                                                   Integer step) {
        // The loading indicator is cleared from onData or onApiException.
        dialogManager.showLoading(activity, null);
        // observeOn delivers both outcomes on the main thread, where the indicator is dismissed;
        // the Boolean result itself is not used.
        QuestApis.getApi().reportShare(shareUrl, reminder.getType(), reminder.getDay())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<Boolean>(activity) {
                    @Override
                    public void onData(Boolean flag) {
                        dialogManager.dismissLoading();
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        dialogManager.dismissLoading();
                        // super receives the exception after the indicator is cleared, so its
                        // default handling still runs.
                        super.onApiException(e);
                    }
                });
        return true;
    }

    /**
     * Builds and shows the packet for a history bonus: refundType 2 selects the week wording, and
     * addCancel false makes the later share sheet open with show2(true).
     */
    public static Dialog createRedPacketDialog(Activity activity, DialogManager dialogManager, Bonus bonus, final Callback2<Integer, Boolean> callback) {
        return buildRedPacketDialog(
                activity,
                dialogManager,
                bonus.getShareUrl(),
                bonus.getRefundMoney(),
                bonus.getRefundType() == 2,
                bonus.getDay(),
                bonus.getWinCount(),
                bonus.getRank(),
                false,
                callback
        );
    }

    /**
     * Shared builder for both red-packet entry points: it creates the dialog, shows it, logs the
     * event and returns it. shareUrl is the image passed to showShareDialog when the card content
     * is tapped.
     */
    private static Dialog buildRedPacketDialog(Activity activity,
                                               DialogManager dialogManager,
                                               String shareUrl,
                                               float refundMoney,
                                               boolean isWeekReminder,
                                               int refundDay,
                                               int refundWinCount,
                                               int refundRank,
                                               boolean addCancel,
                                               final Callback2<Integer, Boolean> callback) {
        BaseDialog dialog = new BaseDialog(activity, dialogManager, null) {

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                LayoutInflater.from(getContext());
                View view = LayoutInflater.from(activity).inflate(R.layout.quest_red_packet_view, null);
                setContentView(view);

                // The amount is shown large, and the unit text is scaled down by the proportion
                // applied to that last append.
                SpannableStringBuilder bonus = new SpanUtils()
                        .append(TimeTextFormatter.formatDecimal(refundMoney))
                        .append(" 元").setFontProportion(0.35555556f).create();

                // The week variant shows the win count; the day variant shows the rank after a
                // date from TimeTextFormatter.formatDateNumber joined with dots. The number itself
                // is enlarged and coloured quest_red.
                CharSequence title = new SpanUtils()
                        .append(isWeekReminder ? "在试炼营一周挑战中获得 " : String.format("在%s试炼营挑战中获得第 ", TimeTextFormatter.formatDateNumber(refundDay, ".")))
                        .append(String.valueOf(isWeekReminder ? refundWinCount : refundRank)).setFontProportion(1.2857143f).setForegroundColor(activity.getResources().getColor(R.color.quest_red))
                        .append(isWeekReminder ? " 次胜利" : " 名")
                        .create();

                // Tapping the outer container closes the dialog; tapping the content card opens
                // the share flow.
                new ViewBinder(view)
                        .setText(R.id.bonus, bonus)
                        .setText(R.id.rank, title)
                        .setOnClick(R.id.container, this::onCloseClick)
                        .setOnClick(R.id.content, v -> onOpenClick(activity, shareUrl, callback, addCancel, v));

            }

            private void onCloseClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            // Dismisses before opening the share sheet, so only one dialog is up at a time; an
            // empty shareUrl makes showShareDialog return, and nothing further appears.
            private void onOpenClick(Activity activity, String shareUrl, Callback2<Integer, Boolean> callback, boolean addCancel, View v) {
                dismiss();
                showShareDialog(activity, dialogManager, shareUrl, callback, addCancel);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            @Override
            public void onAttachedToWindow() {
                super.onAttachedToWindow();
                View content = findViewById(R.id.content);
                content.post(() -> showContent(content));
            }

            private void showContent(View content) {
                Slide transition = new Slide(Gravity.BOTTOM);
                TransitionManagerHelper.beginTransition((ViewGroup) findViewById(R.id.container), transition);
                content.setVisibility(View.VISIBLE);
            }
        };
        // Shown before returning, so createRedPacketDialog callers get a dialog that is already
        // showing and need not call show.
        dialog.show();
        EventTracker.logEvent(10013226L);
        return dialog;
    }

    public static void showTodoDialog(Activity activity, DialogManager dialogManager, String todoText) {
        new BaseDialog(activity, dialogManager, null) {

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                LayoutInflater.from(activity);
                View view = LayoutInflater.from(activity).inflate(R.layout.quest_todo_view, null);
                if (!TextUtils.isEmpty(todoText)) {
                    new ViewBinder(view).setText(R.id.content_container, todoText);
                }
                setContentView(view);
                // Only the ok button dismisses; unlike the rule and vitality dialogs, no close
                // listener is set on the root view.
                new ViewBinder(view).setOnClick(R.id.ok, this::onOkClick);
            }

            private void onOkClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        }.show();
        EventTracker.logEvent(10013213L);
    }

    /**
     * Returns true only when the countdown prompt is shown. It returns false when the user is not
     * enabled, there is no open time, the start has passed, notifications are already on (a
     * permission check runs instead), or, unless alertNow is set, checkAndMarkNotified reports
     * this start.
     */
    public static boolean showStartNotifyDialog(FragmentActivity activity,
                                                DialogManager dialogManager,
                                                QuestState questState,
                                                boolean alertNow,
                                                final Callback2<QuestState, Boolean> callback) {
        QuestState.OpenTime currentOpenTime = TimeTextFormatter.getCurrentOpenTime(questState.getQuestUser().getCurrentTask());
        long now = System.currentTimeMillis();
        // Only strictly earlier starts are rejected: a start one minute ago returns false, while a
        // start equal to now goes on.
        if (!questState.getQuestUser().enable() || currentOpenTime == null || currentOpenTime.getStartTime() < now) {
            return false;
        }
        // When notifications are already on, calendar permission is requested again, a refusal
        // leads to the settings hint, and no prompt is shown.
        if (QuestNotificationManager.isQuestNotificationOpen()) {
            QuestNotificationManager.requestCalendarPermission(activity, questState, f -> onCalendarPermissionResult(activity, dialogManager, f));
            return false;
        }
        long startTime = currentOpenTime.getStartTime();
        // The && short-circuits: with alertNow true, checkAndMarkNotified is not called at all;
        // otherwise a true result skips the prompt.
        if (!alertNow && QuestNotificationManager.checkAndMarkNotified(questState.getQuestUser().getCurrentTask(), startTime, true)) {
            return false;
        }
        new BaseDialog(activity, dialogManager, null) {

            // Holds the self-reposting tick; onStop sets it to null, and each tick checks it
            // before posting the next.
            private Runnable countdown;

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                LayoutInflater.from(activity);
                View view = LayoutInflater.from(activity).inflate(R.layout.quest_notify_view, null);

                ViewBinder viewBinder = new ViewBinder(view);
                // The headline amount 50 is fixed text shown bold, enlarged and in fb_red; wait
                // dismisses, and open starts the reminder subscription.
                viewBinder
                        .setText(R.id.text, new SpanUtils()
                                .append("参加试炼场挑战最高赢 ")
                                .append(String.valueOf(50)).setForegroundColor(AppContext.get().getResources().getColor(R.color.fb_red)).setBold().setFontProportion(1.6f)
                                .append(" 元现金奖励，快开启提醒，千万不要错过赢奖金的机会哟！").create())
                        .setOnClick(R.id.wait, this::onWaitClick)
                        .setOnClick(R.id.open, l -> onOpenClick(activity, questState, callback, l));

                setContentView(view);
                scheduleCountdown(view, viewBinder);
            }

            private void onWaitClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            private void onOpenClick(FragmentActivity activity, QuestState state, Callback2<QuestState, Boolean> callback, View v) {
                // Passes this dialog so the permission callback can dismiss it when the result
                // arrives, granted or not.
                subscribeQuestReminder(activity, dialogManager, this, state, callback);
                EventTracker.logEvent(10013241L);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            // Runs the first tick at once so the title is filled on creation; each later tick
            // reschedules itself.
            private void scheduleCountdown(View view, ViewBinder viewBinder) {
                countdown = () -> updateCountdown(startTime, viewBinder, view);
                countdown.run();
            }

            // Re-posts itself every second until the start time has passed or the dialog stops.
            private void updateCountdown(long startTime, ViewBinder viewBinder, View view) {
                long now = System.currentTimeMillis();
                long delta = startTime - now;
                // A negative delta stops ticking and leaves the last text, while zero still
                // renders once. A tick already queued when onStop runs sees null and posts nothing
                // more.
                if (delta >= 0 && countdown != null) {
                    CharSequence tip = new SpanUtils()
                            .append("距离试炼场开启还有 ").append(TimeTextFormatter.formatDuration(delta)).setFontProportion(1.6f)
                            .create();
                    viewBinder.setText(R.id.title, tip);

                    // Each tick reposts the same Runnable one second later, and the text is
                    // recomputed from the clock every time, so a late tick still shows the right
                    // remaining time.
                    view.postDelayed(countdown, TimeUnit.SECONDS.toMillis(1));
                }
            }

            // Clearing countdown before super.onStop is what ends the repost chain once the dialog
            // stops.
            @Override
            protected void onStop() {
                countdown = null;
                super.onStop();
            }
        }.show();
        // Logged only on the path that shows the prompt.
        EventTracker.logEvent(10013240L);
        return true;
    }

    /**
     * Permission result for the case where notifications are already on: a refusal shows the
     * settings hint, and a grant does nothing more.
     */
    private static Boolean onCalendarPermissionResult(FragmentActivity activity, DialogManager dialogMgr, Boolean granted) {
        if (!granted) {
            showCalendarPermissionDialog(activity, dialogMgr);
        }
        return true;
    }

    /**
     * Requests calendar permission and leaves the outcome to onReminderSubscribed; dialog may be
     * null, which that method checks.
     */
    public static void subscribeQuestReminder(FragmentActivity activity, DialogManager dialogManager, Dialog dialog, QuestState questState, final Callback2<QuestState, Boolean> callback) {
        QuestNotificationManager.requestCalendarPermission(activity, questState, f -> onReminderSubscribed(dialog, callback, questState, activity, dialogManager, f));
    }

    /**
     * Dismisses the prompt in both cases; on grant it passes the state to callback and shows a
     * long toast, and on refusal it shows the settings hint. callback is called without a null
     * check on the grant path.
     */
    private static Boolean onReminderSubscribed(Dialog dialog, Callback2<QuestState, Boolean> callback, QuestState questState, FragmentActivity activity, DialogManager dialogManager, Boolean flag) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (flag) {
            callback.apply(questState);
            ToastUtils.showLong("试炼营开始后会进行提醒，每天参加将会有机会赢得更多奖金哦！");
        } else {
            showCalendarPermissionDialog(activity, dialogManager);
        }
        return true;
    }


    /**
     * Asks for confirmation; only the positive button disables notifications and then calls
     * callback with null, so callers receive a null state.
     */
    public static void showCloseReminderConfirm(Activity activity, DialogManager dialogManager, final Callback2<QuestState, Boolean> callback) {
        new AlertDialog.Builder(activity)
                .title("确认要关闭试练营提醒吗？")
                .message(null)
                .negativeText("取消")
                .positiveText("确定")
                .dialogManager(dialogManager)
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        QuestNotificationManager.disableQuestNotification();
                        callback.apply(null);
                    }
                })
                .build()
                .show();
    }

    /**
     * Package-private settings hint with one acknowledge button, no negative text and cancelable
     * true, used whenever calendar permission is refused.
     */
    static void showCalendarPermissionDialog(Activity activity, DialogManager manager) {
        new AlertDialog.Builder(activity)
                .title("请在“设置->应用程序->示例应用->权限”中开启日历功能")
                .message(null)
                .negativeText(null)
                .positiveText("我知道了")
                .cancelable(true)
                .dialogManager(manager)
                .build()
                .show();
    }


}
