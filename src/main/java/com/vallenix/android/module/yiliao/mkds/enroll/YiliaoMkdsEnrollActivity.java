/*
 * Contest enrollment screen. On each resume it chains four requests (entrance check, enroll list,
 * running status for all listed contests, then per-contest details) and merges them into one
 * JamEnrollInfo. Results pass through maps and a one-element list captured by the chain, and
 * mergeJamItem writes times and deltas into the items in place. The first item's status chooses
 * the button text, the handlers and the footer, and a CountDownTimer re-renders or reloads when
 * its delta runs out. An empty list or any error swaps in an empty layout, which can be undone
 * because the original children are saved.
 */
package com.vallenix.android.module.yiliao.mkds.enroll;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.gwy.mkds.Api;
import com.vallenix.android.gwy.mkds.CdnApi;
import com.vallenix.android.gwy.mkds.data.Jam;
import com.vallenix.android.gwy.mkds.data.JamEnrollInfo;
import com.vallenix.android.gwy.mkds.data.JamEnrollItem;
import com.vallenix.android.gwy.mkds.data.JamStatusInfo;
import com.vallenix.android.gwy.mkds.data.RunningStatus;
import com.vallenix.android.module.yiliao.mkds.R;
import com.vallenix.android.module.yiliao.mkds.YiliaoApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.CalendarReminder;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ViewTracker;
import unnamed.CollectionUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import unnamed.ImageLoader;

// 模考大赛报名界面
public class YiliaoMkdsEnrollActivity extends BaseActivity {
    @PathVariable String tiCourse;

    @BindView(R.id.content) ViewGroup contentView;
    @BindView(R.id.title_bar) TitleBar titleBar;

    @BindView(R.id.mkds_poster) SubsamplingScaleImageView mkdsPoster;
    @BindView(R.id.action_view) TextView actionView;
    @BindView(R.id.bottom_string_area) View bottomStringArea;
    @BindView(R.id.bottom_prefix_string) TextView bottomPrefixString;
    @BindView(R.id.bottom_action_string) TextView bottomActionString;

    /**
     * Single timer tied to the first item. Each render replaces it, and onPause cancels it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Original content children while the empty layout is shown; null otherwise.
     */
    private List<View> contentChildren;
    /**
     * Set by the entrance step of each load and null before the first one; a null value falls
     * through to the status-driven flow.
     */
    private EntranceConfig entranceConfig;

    @Override
    public int getLayoutId() {
        return R.layout.yiliao_share_mkds_enroll_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setClickListener(new TitleBar.ClickListener(){
            @Override
            public void onRightClick() {
                Router.getInstance().open(getSelf(), String.format("/%s/mkds/history", tiCourse));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from the signup or verify screens shows fresh
        // status.
        loadEnrollInfo();
    }

    private void loadEnrollInfo() {
        dialogManager.show(this, "");
        // New containers are made for each load and captured by the chain below. requestStatusInfo
        // stores the enroll info in enrollInfos, and loadJamDetails indexes the items and statuses
        // by contest id.
        final Map<Integer, JamEnrollItem> jamMaps = new HashMap<>();
        final Map<Integer, JamStatusInfo> jamStatusMaps = new HashMap<>();
        final List<JamEnrollInfo> enrollInfos = new ArrayList<>();
        // Each step starts only after the previous one emits: entrance check, then enroll list,
        // then status for all ids, then the per-contest details merged back into the list.
        YiliaoApi.getApi().canEnterJam()
                .flatMap(this::requestEntranceConfig)
                .flatMap(info -> requestStatusInfo(enrollInfos, info))
                .flatMap(status -> loadJamDetails(enrollInfos, jamMaps, jamStatusMaps, status))
                .subscribe(new ApiObserverNew<JamEnrollInfo>(this) {
                    @Override
                    public void onData(JamEnrollInfo info) {
                        // An empty list shows the empty layout, which also keeps showEnrollInfo
                        // from reading element 0 of an empty list.
                        if (CollectionUtils.isEmpty(info.getEnrollList())) {
                            showEmptyView();
                        } else {
                            showEnrollInfo(info);
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        showEmptyView();
                    }

                    @Override
                    public void disposeSubscription() {
                        super.disposeSubscription();
                        // Dismisses the progress dialog shown at the start of loadEnrollInfo.
                        YiliaoMkdsEnrollActivity.this.dialogManager.dismiss();
                    }
                });

    }

    private ObservableSource<JamEnrollInfo> requestEntranceConfig(BaseRsp<EntranceConfig> rsp) throws Exception {
        // Stored for showEnrollInfo; the entrance result only feeds this field and does not stop
        // the chain.
        entranceConfig = rsp.getData();
        return Api.create(tiCourse).enrollInfo();
    }

    private ObservableSource<RunningStatus> requestStatusInfo(final List<JamEnrollInfo> enrollInfos, final JamEnrollInfo info) throws Exception {
        // Kept here so that loadJamDetails, which receives only the status, can still reach the
        // enroll list.
        enrollInfos.add(info);
        List<Integer> ids = new ArrayList<>();
        for (JamEnrollItem enrollItem : info.getEnrollList()) {
            ids.add(enrollItem.getJamId());
        }
        // Ids are joined with commas; for example, contests 3 and 7 give "3,7".
        return Api.create(tiCourse).mkdsStatusInfo(TextUtils.join(",", ids));
    }

    private ObservableSource<JamEnrollInfo> loadJamDetails(final List<JamEnrollInfo> enrollInfos, final Map<Integer, JamEnrollItem> jamMaps, final Map<Integer, JamStatusInfo> jamStatusMaps, final RunningStatus status) throws Exception {
        // Holds exactly one element, added by requestStatusInfo during this same load.
        JamEnrollInfo enrollInfo = enrollInfos.get(0);
        for (JamEnrollItem e : enrollInfo.getEnrollList()) {
            jamMaps.put(e.getJamId(), e);
        }
        // A later entry with the same id overwrites an earlier one in either map.
        for (JamStatusInfo jamStatusInfo : status.running) {
            jamStatusMaps.put(jamStatusInfo.getId(), jamStatusInfo);
        }
        // Makes one jam request per item, all with the same jamVersion. flatMap may emit the
        // results in any order, which does no harm because each is matched by id. toList waits for
        // all of them, and the final map emits the original enrollInfo, whose items were updated
        // in place.
        return Observable.fromIterable(enrollInfo.getEnrollList())
                .flatMap(enrollItem -> requestJam(status, enrollItem))
                .map(jam -> mergeJamItem(jamMaps, jamStatusMaps, jam))
                .toList()
                .toObservable()
                .map(items -> passThrough(enrollInfo, items));
    }

    private ObservableSource<Jam> requestJam(RunningStatus status, JamEnrollItem enrollItem) throws Exception {
        return CdnApi.create(tiCourse).jam(enrollItem.getJamId(), status.jamVersion);
    }

    /**
     * Discards the merged list and returns the info, because its items already carry the merged
     * fields.
     */
    private static JamEnrollInfo passThrough(JamEnrollInfo info, List<JamEnrollItem> itemList) throws Exception {
        return info;
    }

    private static JamEnrollItem mergeJamItem(Map<Integer, JamEnrollItem> jamMaps, Map<Integer, JamStatusInfo> jamStatusMaps, Jam jam) throws Exception {
        JamEnrollItem item = jamMaps.get(jam.getId());
        if (item != null) {
            // Writes into the shared item, so the enroll info passed on carries the jam's start
            // and end times.
            item.startTime = jam.getStartTime();
            item.endTime = jam.getEndTime();
            // The delta is copied only when the status response listed this contest; otherwise the
            // item keeps its own value.
            if (jamStatusMaps.containsKey(jam.getId())) {
                item.setDeltaTime(jamStatusMaps.get(jam.getId()).getDeltaTime());
            }
        }

        return item;
    }

    private void showEnrollInfo(final JamEnrollInfo info) {
        // Puts the original views back in case an earlier load showed the empty layout.
        restoreContent();
        // The poster loads only while the view has no image, so later resumes do not load it
        // again.
        if (!mkdsPoster.hasImage()) {
            ImageLoader.with(this)
                    .load(info.getJamDesc())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                            // Casts to BitmapDrawable and hands the bitmap to the scale view as a
                            // cached bitmap.
                            mkdsPoster.setImage(ImageSource.cachedBitmap(((BitmapDrawable) resource).getBitmap()));
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
        }
        // Only the first enroll item drives the screen; onData ensures the list is not empty here.
        final JamEnrollItem firstItem = info.getEnrollList().get(0);
        // A closed entrance overrides every status: the button opens the signup route, and the
        // footer shows the server tip with no action link.
        final boolean showFreeSignup = entranceConfig != null && !entranceConfig.isEnable();
        if (showFreeSignup) {
            actionView.setText("立即免费报名");
            actionView.setEnabled(true);
            actionView.setOnClickListener(v -> onFreeSignupClick(firstItem, v));

            bottomStringArea.setVisibility(View.VISIBLE);
            bottomActionString.setVisibility(View.GONE);
            bottomPrefixString.setText(entranceConfig.getTip());
        } else {
            // The status picks the button and the footer, and every case of this switch restarts
            // the countdown from the current item.
            switch (firstItem.getStatus()) {
                case 10: {
                    actionView.setText("立即免费报名");
                    actionView.setEnabled(true);
                    actionView.setOnClickListener(v -> onSignupClick(firstItem, v));

                    bottomStringArea.setVisibility(View.VISIBLE);
                    bottomPrefixString.setText("已报名");
                    bottomActionString.setText("点此验证准考码");
                    bottomActionString.setOnClickListener(v -> onVerifyCodeClick(firstItem, v));

                    startCountDown(info);
                    break;
                }
                case 11:
                case 12: {
                    actionView.setText("已报名");
                    actionView.setEnabled(false);
                    actionView.setOnClickListener(null);

                    bottomStringArea.setVisibility(View.VISIBLE);
                    // The entry time shown is ten minutes (600000 ms) before the start; a 14:00
                    // start prints 13:50.
                    bottomPrefixString.setText(String.format("%s可进入考场", formatTime(firstItem.startTime - 10 * 60 * 1000L)));

                    // Offers a reminder only when none exists yet for this course and contest.
                    if (!CalendarReminder.isAlarmSet(tiCourse, firstItem.getJamId())) {
                        bottomActionString.setText("添加开考提醒");
                        bottomActionString.setOnClickListener(v -> onRemindClick(firstItem, v));
                        startCountDown(info);
                    } else {
                        bottomActionString.setText("已添加开考提醒");
                        bottomActionString.setOnClickListener(null);
                        startCountDown(info);
                    }

                    break;
                }
                case 13:
                case 20: {
                    actionView.setText("进入考场");
                    actionView.setEnabled(true);
                    actionView.setOnClickListener(v -> onEnterVenueClick(firstItem, v));

                    bottomStringArea.setVisibility(View.GONE);

                    startCountDown(info);
                    break;
                }
                // Any other status hides both the button and the footer.
                default: {
                    actionView.setVisibility(View.GONE);
                    bottomStringArea.setVisibility(View.GONE);

                    startCountDown(info);
                    break;
                }
            }
        }
    }

    private void onFreeSignupClick(JamEnrollItem firstItem, View v) {
        ViewTracker.getInstance().reportViewClick(v, "hzmk.venue.signup");
        Router.getInstance().open(this, firstItem.getJamPopular().getJamPopularUrl());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onSignupClick(JamEnrollItem enrollItem, View v) {
        ViewTracker.getInstance().reportViewClick(v, "hzmk.venue.signup");
        Router.getInstance().open(this, enrollItem.getJamPopular().getJamPopularUrl());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The contest id goes in the path, and the signup route is passed along so that the verify
     * screen's get-code link can open it.
     */
    private void onVerifyCodeClick(JamEnrollItem enrollItem, View v) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/shareMkds/verifyExamCode/%s", tiCourse, enrollItem.getJamId()))
                .putParam("getCodeRouter", enrollItem.getJamPopular().getJamPopularUrl())
                .build();
        Router.getInstance().open(this, request);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onRemindClick(JamEnrollItem enrollItem, View v) {
        // onRemindAdded is the callback; it switches the footer to its added state.
        CalendarReminder.addEnrollToCalendar(this, tiCourse, enrollItem, this::onRemindAdded);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onRemindAdded(Void aVoid) {
        bottomActionString.setText("已添加开考提醒");
        bottomActionString.setOnClickListener(null);
    }

    private void onEnterVenueClick(JamEnrollItem jamEnrollItem, View v) {
        ViewTracker.getInstance().reportViewClick(v, "hzmk.venue.enter");
        Router.getInstance().open(getSelf(), String.format("/%s/mkds/%s/question", tiCourse, jamEnrollItem.getJamId()));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showEmptyView() {
        // The original children are saved only the first time, so a second empty result does not
        // overwrite them with the empty layout's views.
        if (contentChildren == null) {
            contentChildren = new ArrayList<>();
            for (int i = 0; i < contentView.getChildCount(); i++) {
                contentChildren.add(contentView.getChildAt(i));
            }
        }
        contentView.removeAllViews();
        // Inflates straight into contentView, attaching the empty layout as its child.
        LayoutInflater.from(this).inflate(R.layout.mkds_enroll_empty, contentView);
    }

    private void restoreContent() {
        if (contentChildren == null) {
            return;
        }
        contentView.removeAllViews();
        for (View child : contentChildren) {
            contentView.addView(child);
        }
        // Clearing the list marks the original content as showing again.
        contentChildren = null;
    }

    private void startCountDown(final JamEnrollInfo info) {
        final JamEnrollItem item = info.getEnrollList().get(0);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Counts down the item's delta in one-second ticks; only onFinish does anything.
        countDownTimer = new CountDownTimer(item.getDeltaTime(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // When time runs out, status 11 or 12 becomes 13 and the screen re-renders without
                // a request, which shows the enter button. Status 20 reloads from the server, and
                // other statuses do nothing.
                switch (item.getStatus()) {
                    case 11:
                    case 12:
                        item.setStatus(13);
                        showEnrollInfo(info);
                        break;
                    case 20:
                        loadEnrollInfo();
                        break;
                }
            }
        };
        countDownTimer.start();
    }

    private String formatTime(long ts) {
        // Makes a new formatter on each call, in the device locale: two-digit month and day, then
        // 24-hour time.
        return new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault()).format(ts);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (countDownTimer != null) {
            // Stops the countdown while paused; onResume reloads and starts a new one.
            countDownTimer.cancel();
        }
    }

    @Override
    public String getPageId() {
        return "hzmk.venue";
    }
}
