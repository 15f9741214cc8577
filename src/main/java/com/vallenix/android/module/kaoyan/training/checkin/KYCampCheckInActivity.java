/*
 * Check-in screen for a camp product. On creation it makes the status bar transparent, shows a
 * loading dialog and fetches the user's check-in info for the course and product taken from the
 * path. The response fills a recycler adapter, points the title bar's right button at a FAQ popup
 * with the rules, and may scroll once to a requested position. Tapping a day tries a server
 * check-in and reloads everything on success; tapping a checked-in reward shows its dialog. A
 * failed load shows a toast and closes the page.
 */
package com.vallenix.android.module.kaoyan.training.checkin;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.services.CampApis;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.CheckInAdapter;
import unnamed.CheckInDialogs;
import unnamed.EventTracker;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.ViewBinder;
import unnamed.WindowUtils;

public class KYCampCheckInActivity extends BaseActivity {

    /**
     * Assigned by KYCampCheckInActivity_ViewBinding, which writes these fields directly, so they
     * cannot be private.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    /**
     * Zero means no scroll, a positive value is an index from the top, and a negative value counts
     * back from the end. It is reset after the first bind.
     */
    @RequestParam
    private int initPosition;

    /**
     * Selects the API instance for every request and is attached to the reward-click analytics
     * event.
     */
    @PathVariable
    private String tiCourse;
    @PathVariable
    private int productId;

    @Override
    public int getLayoutResId() {
        return R.layout.kycamp_check_in_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setTransparentStatus(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());
        loadCheckInData();
    }

    /**
     * Runs on create and again after each successful check-in. The request runs on the IO
     * scheduler, and results come back on the main scheduler so the callbacks can update views.
     */
    private void loadCheckInData() {
        getDialogManager().showLoading(this, null);
        CampApis.create(tiCourse).userClockInfo(productId)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserver<BaseRsp<CheckInData>>(this) {
                    @Override
                    public void onData(BaseRsp<CheckInData> baseRsp) {
                        // The loading dialog is dismissed before binding, so it is gone even if
                        // the list takes time to fill.
                        getDialogManager().dismissLoading();
                        bindData(baseRsp.getData());
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        // Without data the page has nothing to show, so a failed load ends with a
                        // toast and finish.
                        super.onApiException(e);
                        getDialogManager().dismissLoading();
                        ToastUtils.showShort(R.string.network_error);
                        finish();
                    }
                });
    }

    /**
     * The listener is replaced on each bind, so the FAQ always shows the rules from the latest
     * response.
     */
    private void setupTitleBar(CheckInData checkInData) {
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                super.onRightClick();
                ViewGroup container = findViewById(R.id.faq_container);
                View popRoot = findViewById(R.id.faq_pop);
                // Passing true shows the FAQ; the close button and a tap on the container backdrop
                // both hide it through hideFaq.
                CheckInDialogs.toggleFaq(container, popRoot, true);
                View.OnClickListener close = view -> hideFaq(container, popRoot, view);
                new ViewBinder(container)
                        .setText(R.id.faq_text, checkInData.getRules())
                        .setOnClickListener(R.id.close_faq, close)
                        .setOnClickListener(R.id.faq_container, close);
            }

            private void hideFaq(ViewGroup container, View popRoot, View view) {
                CheckInDialogs.toggleFaq(container, popRoot, false);
                // Every hide logs an analytics event and reports the click to Sensors, whichever
                // of the two views was tapped.
                EventTracker.logEvent(50010205L);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void bindData(CheckInData checkInData) {
        setupTitleBar(checkInData);
        CheckInAdapter adapter;
        // On a reload the existing adapter is reused and given new data; only the first bind
        // creates and attaches one.
        if (recyclerView.getAdapter() instanceof CheckInAdapter) {
            adapter = (CheckInAdapter) recyclerView.getAdapter();
        } else {
            adapter = new CheckInAdapter();
            recyclerView.setAdapter(adapter);
        }
        // Both callbacks capture this response, so a tap acts on the data from the most recent
        // load.
        adapter.setData(checkInData, item -> onCheckInClick(checkInData, item),
                this::onAwardClick);
        if (initPosition != 0) {
            // e.g. with 10 items, initPosition 4 scrolls to 4 and -1 scrolls to 9. With -12 the
            // position is -2, and with -10 it is 0; neither scrolls, because only positions above
            // 0 are used.
            int position = initPosition > 0 ? initPosition :
                    adapter.getItemCount() + initPosition;
            if (position > 0) { // <0 表示倒着数，要再过滤一下
                recyclerView.smoothScrollToPosition(position);
            }
            // Cleared so later reloads, such as those after a check-in, do not scroll again.
            initPosition = 0;
        }
    }

    private void onCheckInClick(CheckInData checkInData, CheckInData.CheckInReward item) {
        checkIn2(checkInData, item, this::loadCheckInData);
    }

    /**
     * Only rewards already checked in open the reward dialog; taps on any other status are
     * ignored.
     */
    private void onAwardClick(CheckInData.CheckInReward award) {
        if (award.getStatus() != CheckInData.CheckInReward.STATUS_CLOCKED) {
            return;
        }
        EventTracker.logEvent(50010203L, "course", tiCourse);
        CheckInDialogs.showRewardDialog(this, award, tiCourse);
    }

    private void checkIn2(CheckInData checkInData, CheckInData.CheckInReward checkInRewardData, Runnable checkInCallback) {
        // Status -1 is STATUS_OVERTIME_NOT_CLOCK. Checking in such a day needs a make-up card, so
        // with none left a toast is shown and no request is sent.
        if (checkInRewardData.getStatus() == -1 && checkInData.getFillCard() <= 0) {
            ToastUtils.showShort("没有补签卡了");
            return;
        }
        CampApis.create(tiCourse).checkIn(productId, checkInRewardData.getDay()).subscribe(new ApiObserver<BaseRsp<Boolean>>(this) {
            @Override
            public void onData(BaseRsp<Boolean> baseRsp) {
                // Only a non-null true result counts as success. The local item is marked as
                // checked in, then the callback reloads the whole page from the server; anything
                // else shows the server message or a default failure text.
                if (baseRsp.getData() != null && baseRsp.getData().booleanValue()) {
                    checkInRewardData.setStatus(CheckInData.CheckInReward.STATUS_CLOCKED);
                    checkInCallback.run();
                } else {
                    String msg = baseRsp != null && !TextUtils.isEmpty(baseRsp.getMsg()) ? baseRsp.getMsg() : "打卡失败，稍后重试";
                    ToastUtils.showShort(msg);
                }
            }

            @Override
            public void onApiException(ApiException e) {
                super.onApiException(e);
                // Failures only show a toast; the list is left as it was and nothing is reloaded.
                ToastUtils.showShort("打卡失败，稍后重试");
            }
        });
    }
}
