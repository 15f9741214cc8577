/*
 * Drives a check-in camp screen. It fetches the user's check-in record and reward list for one
 * product over the camp API, then binds them into a card summary, reminder switches, a
 * seven-column calendar and a reward list. When today's entry has status 0, it checks the user in
 * automatically. Every request runs on the IO scheduler and delivers on the main thread, and
 * successful check-ins, fill-card uses, reminder changes and share confirmations each start a
 * fresh load that rebinds the affected views. A failed load of either list closes the screen, and
 * the reward binding keeps one piece of state across loads so that a newly unlocked type 2 reward
 * opens once.
 */
package com.vallenix.android.module.kaoyan.training.kyyycheckin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.checkin.CheckInData;
import com.vallenix.android.module.kaoyan.training.services.CampApis;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.share.utils.ShareUtils;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import unnamed.CheckInAdapter;
import unnamed.CheckInCalendarAdapter;
import unnamed.CheckInDialogs;
import unnamed.CheckInRewardActions;
import unnamed.CheckInRewardAdapter;
import unnamed.CampRouter;
import unnamed.EventTracker;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.ValueConsumer;
import unnamed.ViewBinder;
import unnamed.WindowUtils;

/**
 * 打卡
 */
public class KYYYCampCheckInActivity extends BaseActivity {

    /**
     * Chooses the API instance through CampApis.create for every request made here.
     */
    @PathVariable
    private String tiCourse;

    /**
     * Product that every check-in, reward, reminder, coupon and share request addresses.
     */
    @PathVariable
    private int productId;

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.calendar_body)
    RecyclerView recyclerCalendarView;
    @BindView(R.id.reward_body)
    RecyclerView recyclerRewardView;

    /**
     * Helper over the scroll view, created in onCreate; every bind method looks its views up
     * through it, so none may run before onCreate.
     */
    ViewBinder viewHelper;
    /**
     * Passed on, together with the avatar URL, to the reward page opened from a reward.
     */
    @RequestParam
    private String userName;
    @RequestParam
    private String headUrl;
    /**
     * Handed to every reward handler call along with the dialog manager.
     */
    @BindView(R.id.finish_dialog)
    View finishDialogView;

    /**
     * Null until the first reward load; after that it holds whether the type 2 reward was already
     * unlocked, and it becomes true once the reward has opened automatically.
     */
    private Boolean rewardInitialized;

    /**
     * The status bar colour matches the title bar background so the two read as one bar. Both
     * loads start together and may finish in either order; only the check-in load shows the
     * loading dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setTransparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), 0xffff5b02);
        WindowUtils.setLightStatusBar(getWindow());
        titleBar.setBackgroundColor(0xffff5b02);
        viewHelper = new ViewBinder(scrollView);
        loadCheckInData(this::onCheckInLoaded);
        loadRewardData(this::bindRewards);
        EventTracker.logEvent(50010213L);
    }

    /**
     * getTodayCheckInAward may be null, in which case nothing is checked in; tryCheckIn relies on
     * this null check having passed.
     */
    private void onCheckInLoaded(CheckInData baseRsp) {
        bindData(baseRsp);
        CheckInData.CheckInReward award = baseRsp.getTodayCheckInAward();
        // 今日未打卡时自动打卡
        if (award != null && award.getStatus() == 0) {
            tryCheckIn(baseRsp);
        }
    }

    /**
     * Any returning page, whatever its result code, reloads the rewards so that bindRewards can
     * notice a reward unlocked in the meantime.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadRewardData(this::bindRewards);
    }

    /**
     * Shows the loading dialog and hands the response data to the callback, which may be null to
     * only dismiss. On any failure it dismisses, shows a network error toast and finishes the
     * activity, so the screen does not stay open without check-in data.
     */
    private void loadCheckInData(ValueConsumer<CheckInData> callback) {
        getDialogManager().show(this, null);
        CampApis.create(tiCourse).userClockInfo(productId)
                .subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<CheckInData>>(this) {
                    @Override
                    public void onData(BaseRsp<CheckInData> baseRsp) {
                        getDialogManager().dismiss();
                        if (callback != null) {
                            callback.accept(baseRsp.getData());
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        getDialogManager().dismiss();
                        ToastUtils.showShort(R.string.network_error);
                        finish();
                    }
                });
    }

    /**
     * Works like loadCheckInData but without the loading dialog; a failure also finishes the
     * activity.
     */
    private void loadRewardData(ValueConsumer<List<CheckInRewardData>> callback) {
        CampApis.create(tiCourse).userClockAwardInfo(productId)
                .subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<List<CheckInRewardData>>>(this) {
                    @Override
                    public void onData(BaseRsp<List<CheckInRewardData>> baseRsp) {
                        if (callback != null) {
                            callback.accept(baseRsp.getData());
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        ToastUtils.showShort(R.string.network_error);
                        finish();
                    }
                });
    }

    /**
     * Checks in the day carried by the given award, used both for today and for a fill-card day.
     * On a true result it sets the award to status 1 in place, so later taps on the same object
     * see it done, and then runs the callback. A false or null result shows the server message or
     * a default toast and skips the callback.
     */
    private void checkIn3(CheckInData data, CheckInData.CheckInReward award, ValueConsumer<Boolean> checkIn3) {
        CampApis.create(tiCourse)
                .checkIn(productId, award.getDay())
                .subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>(this) {
                    @Override
                    public void onData(BaseRsp<Boolean> baseRsp) {
                        if (baseRsp.getData() != null && baseRsp.getData()) {
                            // 本地标记为已打卡
                            award.setStatus(1);
                            ToastUtils.showShort("打卡成功");
                            if (checkIn3 != null) {
                                checkIn3.accept(baseRsp.getData());
                            }
                        } else {
                            ToastUtils.showShort(baseRsp == null || TextUtils.isEmpty(baseRsp.getMsg()) ? "打卡失败，稍后重试" : baseRsp.getMsg());
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        ToastUtils.showShort("打卡失败，稍后重试");
                    }
                });

    }

    /**
     * Sets reminder channel type to value, 1 to enable and 0 to disable; the success toast wording
     * follows value. The callback runs only when the server returns true.
     */
    private void updatePushType(int type, int value, ValueConsumer<Boolean> checkIn) {
        CampApis.create(tiCourse)
                .pushType(productId, value, type)
                .subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>(this) {
                    @Override
                    public void onData(BaseRsp<Boolean> baseRsp) {
                        if (baseRsp.getData() != null && baseRsp.getData()) {
                            if (checkIn != null) {
                                checkIn.accept(baseRsp.getData());
                            }
                            ToastUtils.showShort(value == 1 ? "提醒设置成功" : "提醒取消成功");
                        } else {
                            ToastUtils.showShort(baseRsp == null || TextUtils.isEmpty(baseRsp.getMsg()) ? "提醒设置失败，稍后重试" : baseRsp.getMsg());
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        ToastUtils.showShort("提醒设置失败，稍后重试");
                    }
                });

    }

    /**
     * Precondition: today's award is not null. Status 1 only shows a toast, status 0 checks in and
     * then reloads everything, and any other status does nothing.
     */
    private void tryCheckIn(CheckInData data) {
        if (data.getTodayCheckInAward().getStatus() == 1) {
            ToastUtils.showShort("今日已打卡");
            return;
        }
        if (data.getTodayCheckInAward().getStatus() == 0) {
            checkIn3(data, data.getTodayCheckInAward(), this::reloadAll);
        }
    }

    /**
     * Rebinds all check-in views and the reward list so that counts, the calendar and unlocked
     * rewards reflect the new check-in.
     */
    private void reloadAll(Boolean status) {
        loadCheckInData(this::bindData);
        loadRewardData(this::bindRewards);
    }

    /**
     * The title bar share action captures this data, so each rebind replaces it.
     */
    private void bindData(CheckInData data) {
        bindTitleBar(data);
        bindCardInfo(data);
        bindReminder(data);
        bindCalendar(data);
    }

    /**
     * The fill-card background uses the enabled drawable only when the count is above zero: 2
     * cards give the enabled look and 0 the disabled one.
     */
    private void bindCardInfo(CheckInData res) {
        viewHelper.setImageResource(R.id.fill_card_bg, res.getFillCard() > 0 ? R.drawable.kyyycamp_check_in_regret_enabled_bg : R.drawable.kyyycamp_check_in_regret_disabled_bg)
                .setText(R.id.check_in_fin_days, "已累计打卡  " + res.getCheckInDays() + "  天")
                .setText(R.id.fill_card_count, "补签卡  " + res.getFillCard())
                .setText(R.id.check_in_rule, res.getRules());
    }

    /**
     * Re-registers every listener and rebuilds the switch map on each call, so a reload replaces
     * the earlier handlers rather than adding to them. The icon or the text shows the mask and a
     * tap on the mask hides it; the container's listener only tracks the click.
     */
    private void bindReminder(CheckInData data) {
        ViewGroup maskView = (ViewGroup) viewHelper.findView(R.id.check_in_reminder_mask);
        Map<Integer, CheckedTextView> viewMap = createReminderViews();
        viewHelper.setClickListener(R.id.check_in_reminder_icon, v -> {
            maskView.setVisibility(View.VISIBLE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }).setClickListener(R.id.check_in_reminder_text, v -> {
            maskView.setVisibility(View.VISIBLE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }).setClickListener(R.id.check_in_reminder_mask, v -> {
            maskView.setVisibility(View.INVISIBLE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }).setClickListener(R.id.check_in_reminder_container, v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }).setClickListener(R.id.sms_reminder, v -> {
            // A switch sends the opposite of its shown state: an unchecked SMS switch sends type 2
            // with value 1, a checked one sends value 0. After success the check-in data is
            // reloaded and only the reminder is rebound.
            boolean smsChecked = viewMap.get(2).isChecked();
            updatePushType(2, !smsChecked ? 1 : 0, this::reloadReminder);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }).setClickListener(R.id.app_reminder, v -> {
            boolean appChecked = viewMap.get(1).isChecked();
            updatePushType(1, !appChecked ? 1 : 0, this::reloadReminderState);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Type 3 never maps to a view. Example: [3] leaves everything unchecked, while [1, 3]
        // checks the icon (key 0) and the app switch (key 1). Every other type must be a key of
        // the map.
        List<Integer> keys = data.getPushTypes();
        if (keys == null || keys.isEmpty() || (keys.size() == 1 && keys.contains(3))) {
            return;
        }
        viewMap.get(0).setChecked(true);
        for (Integer item : keys) {
            if (item == 3) {
                continue;
            }
            viewMap.get(item).setChecked(true);
        }
    }

    private void reloadReminder(Boolean status) {
        loadCheckInData(this::bindReminder);
    }

    private void reloadReminderState(Boolean status) {
        loadCheckInData(this::bindReminder);
    }

    private void bindCalendar(CheckInData data) {
        // Seven columns give one grid row per week. The adapter is reused when one is already set,
        // so rebinding only replaces its data.
        recyclerCalendarView.setLayoutManager(new GridLayoutManager(recyclerCalendarView.getContext(), 7));
        CheckInCalendarAdapter calendarAdapter;
        if (recyclerCalendarView.getAdapter() instanceof CheckInAdapter) {
            calendarAdapter = (CheckInCalendarAdapter) recyclerCalendarView.getAdapter();
        } else {
            calendarAdapter = new CheckInCalendarAdapter();
            recyclerCalendarView.setAdapter(calendarAdapter);
        }
        // Only entries with status -1 react to a tap, and only when the fill-card count from this
        // bind is above zero. Confirming the dialog checks in that entry's day and then reloads
        // everything.
        calendarAdapter.setData(data.getCheckInRewardDatas(), award -> {
            int status = award.getStatus();
            if (status != -1) {
                return;
            }
            EventTracker.logEvent(50010206L);
            if (data.getFillCard() <= 0) {
                ToastUtils.showShort("没有补签卡了");
                return;
            }
            CheckInDialogs.showFillCardDialog(this, dialogManager, null, status1 -> {
                EventTracker.logEvent(50010207L);
                checkIn3(data, award, this::refreshAll);
            });
        });
    }

    /**
     * Performs the same reloads as reloadAll and is used after a fill-card check-in.
     */
    private void refreshAll(Boolean status) {
        loadCheckInData(this::bindData);
        loadRewardData(this::bindRewards);
    }

    /**
     * Type 2 is compared with its last recorded state. Example: at first load status 0
     * stores false. After a later reload that shows status 1, the reward opens automatically once.
     */
    private void bindRewards(List<CheckInRewardData> data) {
        // The adapter is kept across reloads; only its data and click handler are replaced.
        CheckInRewardAdapter adapter;
        if (recyclerRewardView.getAdapter() instanceof CheckInAdapter) {
            adapter = (CheckInRewardAdapter) recyclerRewardView.getAdapter();
        } else {
            adapter = new CheckInRewardAdapter();
            recyclerRewardView.setAdapter(adapter);
        }
        adapter.setData(data, this::onRewardClick);
        // rewardInitialized is shared by all type 2 entries, so the first one decides the
        // first-load value and at most one automatic opening ever happens.
        for (CheckInRewardData award : data) {
            if (award.getAwardType() == 2) {
                // 首次加载只记录解锁状态，之后加载时新解锁才弹出奖励
                if (rewardInitialized == null) {
                    rewardInitialized = award.getStatus() != 0;
                } else if (!rewardInitialized && award.getStatus() == 1) {
                    rewardInitialized = true;
                    // The automatic opening goes through the same handler as a tap, but its
                    // callback opens the reward detail route.
                    CheckInRewardActions.handleRewardClick(this, award, dialogManager, finishDialogView, status -> openRewardDetail(award, status));
                }
            }
        }
    }

    /**
     * Rewards with status 0 only show a toast. Type 1 rewards log an event tagged with the course.
     * Type 3 rewards with status 1 also start a coupon claim, which runs alongside the reward
     * handler rather than before it.
     */
    private void onRewardClick(CheckInRewardData award) {
        if (award.getStatus() == 0) {
            ToastUtils.showShort("奖励未解锁");
            return;
        }
        if (award.getAwardType() == 1) {
            EventTracker.logEvent(50010203L, "course", tiCourse);
        }
        if (award.getAwardType() == 3
                && award.getStatus() == 1) {
            receiveCoupon(award.getRuleId());
        }
        CheckInRewardActions.handleRewardClick(this, award, dialogManager, finishDialogView, status -> openAddressPage(award, status));
    }

    /**
     * Opens the reward page with the product, the award and the user's name and avatar.
     */
    private void openAddressPage(CheckInRewardData award, Boolean status) {
        CampRouter.openCheckInReward(this, tiCourse, productId, award, userName, headUrl);
    }

    /**
     * Opens the same route with the same arguments as openAddressPage.
     */
    private void openRewardDetail(CheckInRewardData award, Boolean status) {
        CampRouter.openCheckInReward(this, tiCourse, productId, award, userName, headUrl);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.kyyycamp_check_in_activity;
    }

    /**
     * Keys are reminder types: 0 the icon, 1 the app switch and 2 the SMS switch. All three are
     * reset to unchecked so each bindReminder starts from the server state alone; requireNonNull
     * fails fast if a view is absent from the layout.
     */
    private Map<Integer, CheckedTextView> createReminderViews() {
        Map<Integer, CheckedTextView> viewMap = new HashMap<>();
        viewMap.put(0, viewHelper.findView(R.id.check_in_reminder_icon));
        viewMap.put(2, viewHelper.findView(R.id.sms_reminder_switch));
        viewMap.put(1, viewHelper.findView(R.id.app_reminder_switch));
        Objects.requireNonNull(viewMap.get(0)).setChecked(false);
        Objects.requireNonNull(viewMap.get(2)).setChecked(false);
        Objects.requireNonNull(viewMap.get(1)).setChecked(false);
        return viewMap;
    }

    /**
     * Only Boolean.TRUE counts as success; a null or false result gets the same failure toast as
     * an error.
     */
    private void receiveCoupon(int id) {
        CampApis.create(tiCourse).confirmCoupon(productId, id)
                .subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>(this) {
                    @Override
                    public void onData(BaseRsp<Boolean> boolBaseRsp) {
                        if (Boolean.TRUE.equals(boolBaseRsp.getData())) {
                            ToastUtils.showShort("领取成功");
                        } else {
                            ToastUtils.showShort("领取失败，请重试～");
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        ToastUtils.showShort("领取失败，请重试～");
                    }
                });
    }

    /**
     * A right click builds share info with from set to 412 and the image URL from the check-in
     * data. Once a channel is picked, the share is confirmed, and on success the check-in data is
     * reloaded and the channel name logged. handleError is not overridden, so a failed
     * confirmation gets only ApiObserverNew's default handling.
     */
    private void bindTitleBar(CheckInData data) {
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setFrom(412);
                shareInfo.setImageUrl(data.getShareUrl());
                CheckInDialogs.showShareDialog(getSelf(), dialogManager, shareInfo, this::onShareChannelSelected);
            }

            private void onShareChannelSelected(Integer type) {
                CampApis.create(tiCourse).confirmShareInfo(productId)
                        .subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread())
                        .subscribe(
                        new ApiObserverNew<BaseRsp<Boolean>>(getSelf()) {
                            @Override
                            public void onData(BaseRsp<Boolean> data) {
                                loadCheckInData(KYYYCampCheckInActivity.this::bindData);
                                EventTracker.logEvent(50010211L, "", ShareUtils.getShareChannelName(type));
                            }
                        }
                );
            }
        });
    }
}
