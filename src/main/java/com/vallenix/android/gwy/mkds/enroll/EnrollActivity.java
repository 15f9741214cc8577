/*
 * Shows the mock exam enrollment list for the course in tiCourse and keeps it current while the
 * screen is visible. Each onResume calls loadEnrollInfo, which runs fetchEnrollInfo's chain of
 * three network calls. On success, showEnrollList replaces the content with a new RecyclerView and
 * adapter and starts one CountDownTimer per item, and onPause cancels those timers. Item taps go
 * to handleItemAction or openEnrollDetail. Either direct enrollment reloads the list, or position
 * selection opens with request code 3 and returns through onActivityResult, which updates the
 * matching item and schedules its alarm. The adapter field is null until the first successful
 * load.
 */
package com.vallenix.android.gwy.mkds.enroll;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.gwy.mkds.Api;
import com.vallenix.android.gwy.mkds.CdnApi;
import com.vallenix.android.gwy.mkds.R;
import com.vallenix.android.gwy.mkds.data.JamEnrollInfo;
import com.vallenix.android.gwy.mkds.data.JamEnrollItem;
import com.vallenix.android.gwy.mkds.data.JamEnrollPosition;
import com.vallenix.android.gwy.mkds.data.JamEnrollPositionMeta;
import com.vallenix.android.gwy.mkds.data.JamStatusInfo;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import unnamed.EnrollAlarmManager;
import unnamed.JamPositionRouter;
import unnamed.MkdsEnrollAdapter;
import io.reactivex.Observable;
import unnamed.MainScheduler;
import unnamed.IoScheduler;
import unnamed.Router;
import unnamed.ViewUtils;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;

/**
 * 模考大赛报名列表
 */
public class EnrollActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    /**
     * Course prefix used in every API call, route path and alarm call in this activity; it arrives
     * through the PathVariable annotation and is never assigned here.
     */
    @PathVariable
    protected String tiCourse;
    @BindView(R.id.content)
    ViewGroup contentView;
    @BindView(R.id.fail_content)
    ViewGroup failContentView;
    /**
     * Replaced on every successful load and null before the first one, which is why
     * onActivityResult checks it before reading items.
     */
    MkdsEnrollAdapter adapter;
    /**
     * Holds the timers from the latest startCountdowns call so that cancelCountdowns can stop them
     * all.
     */
    private List<CountDownTimer> countDownTimers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The right title button opens the history page built from the prefix, so a prefix of
        // "xingce" gives "/xingce/mkds/history".
        titleBar.setClickListener(new TitleBar.ClickListener() {
            @Override
            public void onRightClick() {
                Router.getInstance().open(EnrollActivity.this.getSelf(), String.format("/%s/mkds/history", tiCourse));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up status changes made on other screens and restarts the
        // countdowns that onPause cancelled.
        loadEnrollInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops every timer so that none can fire onFinish and touch the list while the screen is
        // paused; the next onResume builds new ones from fresh delta times.
        cancelCountdowns();
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        // Request code 3 matches the last argument that handleItemAction and openEnrollDetail pass
        // to JamPositionRouter.
        if (3 == request && Activity.RESULT_OK == result && null != data) {
            int jamId = data.getIntExtra("jam_id", 0);
            // A jam_id of 0 means no id came back, and a null adapter means there is no list to
            // update.
            if (0 == jamId || null == adapter) {
                return;
            }
            // Only the first item with the returned jam id is updated, because the loop breaks
            // after handling it.
            for (JamEnrollItem item : adapter.getEnrollItems()) {
                if (item.getJamId() == jamId) {
                    // Status 11 is one of the two enrolled states (11 and 12) that
                    // EnrollItemView.bindStatus and openEnrollDetail recognise.
                    item.setStatus(11);
                    // Mode 2 keeps a single position, so a one-element meta list is rebuilt from
                    // the three extras; a missing position_id becomes 0 and missing strings become
                    // null.
                    if (item.getEnrollMode() == 2) {
                        long positionId = data.getLongExtra("position_id", 0);
                        String positionIdStr = data.getStringExtra("position_id_str");
                        String positionName = data.getStringExtra("position_name");
                        JamEnrollPosition jamEnrollPosition = new JamEnrollPosition();
                        List<JamEnrollPositionMeta> positionMetaList = new ArrayList<>();
                        JamEnrollPositionMeta positionMeta = new JamEnrollPositionMeta();
                        positionMeta.setPositionId(positionId);
                        positionMeta.setPositionIdStr(positionIdStr);
                        positionMeta.setPositionName(positionName);
                        positionMetaList.add(positionMeta);
                        jamEnrollPosition.setMetas(positionMetaList);
                        item.setJamEnrollPosition(jamEnrollPosition);
                    } else if (item.getEnrollMode() == 3) {
                        JamEnrollPosition jamEnrollPosition = data.getParcelableExtra("position_meta");
                        if (jamEnrollPosition != null) {
                            item.setJamEnrollPosition(jamEnrollPosition);
                        }
                    }
                    // startJam runs 200 ms later on the UI thread through the content view's
                    // handler, and it receives the matched item from the list.
                    contentView.postDelayed(() -> {
                        startJam(item);
                    }, 200L);
                    break;
                }
            }
            // Refreshes every row, even when no item matched the returned id.
            adapter.notifyDataSetChanged();
        }
    }

    private void startJam(JamEnrollItem item) {
        // Passes false as the last argument, where the alarm link in EnrollItemView passes true.
        EnrollAlarmManager.getInstance().scheduleAlarm(getSelf(), tiCourse, item, false);
    }

    private void loadEnrollInfo() {
        // The progress dialog shown here is dismissed on both the success path and the failure
        // path below.
        getDialogManager().showProgress(this, "");
        fetchEnrollInfo(tiCourse).subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<JamEnrollInfo>() {
                    @Override
                    public void onData(JamEnrollInfo info) {
                        getDialogManager().dismissProgress();
                        // A null response or an empty list shows the empty layout and starts no
                        // countdowns.
                        if (null == info || CollectionUtils2.isEmpty(info.getEnrollList())) {
                            showEmptyView();
                            return;
                        }
                        showEnrollList(info);
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        getDialogManager().dismissProgress();
                        // Only makes the failure layer visible; whatever contentView already holds
                        // stays in place underneath.
                        showFailView();
                    }
                });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.mkds_enroll_activity;
    }

    private void showFailView() {
        failContentView.setVisibility(View.VISIBLE);
        // The retry tap runs the whole load again, and the listener is set again each time the
        // failure view is shown.
        failContentView.findViewById(R.id.fail_view).setOnClickListener((v) -> {
            loadEnrollInfo();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void showEnrollList(JamEnrollInfo jamEnrollInfo) {
        // Each successful load builds a new RecyclerView and adapter and removes the previous
        // content before the new list is added.
        failContentView.setVisibility(View.GONE);
        RecyclerView view = new RecyclerView(getSelf());
        contentView.removeAllViews();
        // The adapter receives two callbacks: the first goes to handleItemAction and the second to
        // openEnrollDetail.
        adapter = new MkdsEnrollAdapter(tiCourse, jamEnrollInfo, item -> {
            handleItemAction(item);
        }, item -> {
            openEnrollDetail(item);
        });
        view.setAdapter(adapter);
        view.setLayoutManager(new LinearLayoutManager(getSelf()));
        view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                // Adds 10 dp above the first row, and 10 dp above plus 15 dp below the last row;
                // middle rows get nothing. With one item, only the position 0 branch runs, so that
                // row gets 10 dp on top and no bottom space.
                int position = parent.getChildAdapterPosition(view);
                int count = parent.getAdapter().getItemCount();
                if (position == 0) {
                    outRect.top += DensityUtils2.dp2px(10);
                } else if (position == count - 1) {
                    outRect.top += DensityUtils2.dp2px(10);
                    outRect.bottom += DensityUtils2.dp2px(15);
                }
            }
        });
        // The timers start before the list view is attached, and they reference the same item
        // objects the adapter shows.
        startCountdowns(jamEnrollInfo, adapter);
        ViewUtils.addView(contentView, view);
    }

    private void handleItemAction(JamEnrollItem item) {
        // Status 10 means the item can be enrolled, and 13 or 20 means the exam can be entered;
        // any other status makes the tap do nothing.
        int status = item.getStatus();
        if (status == 10) {
            int enrollMode = item.getEnrollMode();
            // Modes 0 and 1 enroll directly through the API, while modes 2 and 3 need a position
            // chosen first, and that result comes back as request 3.
            if (enrollMode == 0 || enrollMode == 1) {
                enrollJam(item.getJamId());
            } else if (enrollMode == 2 || enrollMode == 3) {
                JamPositionRouter.openPositionSelect(getSelf(), tiCourse, item.getJamId(), item.getSubject(),
                        item.getStatus(), item.getEnrollMode(), 1,
                        3);
            }
        } else if (status == 13 || status == 20) {
            // Opens the question route for the jam, so jam id 42 gives
            // "/<tiCourse>/mkds/42/question".
            Router.getInstance().open(getSelf(), String.format("/%s/mkds/%s/question", tiCourse, item.getJamId()));
        }
    }

    private void openEnrollDetail(JamEnrollItem item) {
        int status = item.getStatus();
        // Only enrolled items (11 or 12) open the position screen; if the item already has metas,
        // they are passed so that screen starts from the current choice.
        if (status == 11 || status == 12) {
            JamEnrollPosition jamEnrollPosition = item.getJamEnrollPosition();
            if (null != jamEnrollPosition && null != jamEnrollPosition.getMetas() && jamEnrollPosition.getMetas().size() > 0) {
                // The cast requires the metas list returned by getMetas to be an ArrayList
                // instance at runtime.
                JamPositionRouter.openPositionSelectWithList(getSelf(), tiCourse, item.getJamId(), item.getSubject(),
                        item.getStatus(), item.getEnrollMode(), (ArrayList<JamEnrollPositionMeta>)jamEnrollPosition.getMetas(),
                        1, 3);
            } else {
                JamPositionRouter.openPositionSelect(getSelf(), tiCourse, item.getJamId(), item.getSubject(),
                        item.getStatus(), item.getEnrollMode(), 1, 3);
            }
        }
    }

    private void showEmptyView() {
        failContentView.setVisibility(View.GONE);
        contentView.removeAllViews();
        // Inflates the empty layout straight into the cleared content container.
        LayoutInflater.from(this).inflate(R.layout.mkds_enroll_empty, contentView);
    }

    // 先取报名列表，再按考试状态和考试详情补全每项的时间与倒计时
    private static Observable<JamEnrollInfo> fetchEnrollInfo(String tiCourse) {
        // State shared by the chained lambdas, keyed by jam id; result is a list because a
        // captured local must be effectively final, and it holds the single enroll info from the
        // first call.
        Map<Integer, JamEnrollItem> itemMap = new HashMap<>();
        Map<Integer, JamStatusInfo> statusMap = new HashMap<>();
        List<JamEnrollInfo> result = new ArrayList<>();
        return Api.create(tiCourse).enrollInfo()
                .flatMap(info -> {
                    result.add(info);
                    List<Integer> jamIds = new ArrayList<>();
                    for (JamEnrollItem item : info.getEnrollList()) {
                        jamIds.add(item.getJamId());
                    }
                    // Jam ids are joined with commas, so ids 101 and 102 are sent as "101,102".
                    return Api.create(tiCourse).mkdsStatusInfo(TextUtils.join(",", jamIds));
                })
                .flatMap(runningStatus -> {
                    JamEnrollInfo info = result.get(0);
                    for (JamEnrollItem item : info.getEnrollList()) {
                        itemMap.put(item.getJamId(), item);
                    }
                    // Only jams listed in running get a delta time; the rest keep whatever delta
                    // they already had.
                    for (JamStatusInfo jamStatusInfo : runningStatus.running) {
                        statusMap.put(jamStatusInfo.getId(), jamStatusInfo);
                    }
                    // Makes one CDN request per item, using the jamVersion from the status call.
                    // Because flatMap can emit responses in any order, each jam is matched back to
                    // its item by id through itemMap. toList waits for every request, and then the
                    // original info, whose items were changed in place, is emitted.
                    return Observable.fromIterable(info.getEnrollList())
                            .flatMap(item -> {
                                return CdnApi.create(tiCourse).jam(item.getJamId(), runningStatus.jamVersion);
                            })
                            .map(jam -> {
                                JamEnrollItem item = itemMap.get(jam.getId());
                                if (null != item) {
                                    item.startTime = jam.getStartTime();
                                    item.endTime = jam.getEndTime();
                                    if (statusMap.containsKey(jam.getId())) {
                                        item.setDeltaTime(statusMap.get(jam.getId()).getDeltaTime());
                                    }
                                }
                                return item;
                            })
                            .toList()
                            .toObservable()
                            .map(items -> info);
                });
    }

    private void startCountdowns(JamEnrollInfo jamEnrollInfo, RecyclerView.Adapter adapter) {
        // Clears the previous timers first so that a reload cannot leave two timers running for
        // the same item.
        cancelCountdowns();
        for (JamEnrollItem item : jamEnrollInfo.getEnrollList()) {
            // Each timer runs for the item's delta time in milliseconds with a 1 s tick that does
            // nothing; only onFinish matters. A delta of 0 or less finishes almost at once.
            CountDownTimer countDownTimer = new CountDownTimer(item.getDeltaTime(), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                // 倒计时结束：已报名的进入考试状态，考试中的从列表移除
                @Override
                public void onFinish() {
                    int status = item.getStatus();
                    if (status == 11 || status == 12) {
                        item.setStatus(13);
                        adapter.notifyDataSetChanged();
                    } else if (status == 20) {
                        // Removes the item from the shared list the adapter displays; when that
                        // leaves the list empty, the whole content is swapped for the empty
                        // layout.
                        jamEnrollInfo.getEnrollList().remove(item);
                        if (CollectionUtils2.isEmpty(jamEnrollInfo.getEnrollList())) {
                            showEmptyView();
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            };
            countDownTimers.add(countDownTimer);
            countDownTimer.start();
        }
    }

    private void cancelCountdowns() {
        for (CountDownTimer timer : countDownTimers) {
            if (null != timer) {
                timer.cancel();
            }
        }
        // Emptying the list keeps it from growing across reloads.
        countDownTimers.clear();
    }

    private void enrollJam(int jamId) {
        getDialogManager().showProgress(getSelf(), "");
        // After a successful enrollment, a full reload fetches the new status; a failure only
        // dismisses the progress dialog and leaves the list unchanged.
        Api.create(tiCourse).enroll(jamId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<Response<Void>>() {
                    @Override
                    public void onData(Response<Void> voidResponse) {
                        getDialogManager().dismissProgress();
                        loadEnrollInfo();
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        getDialogManager().dismissProgress();
                    }
                });
    }

    @Override
    public String getPageId() {
        // Page identifier that this activity reports to its base class.
        return "mocksignup";
    }
}
