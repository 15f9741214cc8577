/*
 * Lists the sentence-course welfare rewards and their rules for the router-supplied tiCourse,
 * reloading the list on create and on every resume. Tapping a reward either opens its award
 * directly or first confirms it with the server, then refreshes the list and opens the award on
 * success. Scrolling the page swaps the status bar text and back icon between light and dark
 * variants.
 */
package com.vallenix.android.module.kaoyan.sentence.welfare;

import android.graphics.Color;
import android.os.Bundle;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.sentence.R;
import com.vallenix.android.module.kaoyan.sentence.api.KaoyanSentenceApis;
import com.vallenix.android.module.kaoyan.sentence.welfare.WelfareData.Welfare;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.DensityUtils2;
import unnamed.EventTracker;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.Router;
import unnamed.SentenceRouter;
import unnamed.WelfareAdapter;
import unnamed.WelfareRuleAdapter;
import unnamed.WindowUtils;

public class SentenceWelfareActivity extends BaseActivity {

    @RequestParam
    private String tiCourse;

    private WelfareAdapter welfareAdapter;
    private WelfareRuleAdapter ruleAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_sentence_welfare_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowUtils.immerseStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setStatusBarLightText(getWindow());

        initViews();

        // onResume also follows onCreate on first start, so the list is requested twice then;
        // later resumes, for example returning from an opened award page, refresh the reward
        // statuses.
        loadWelfare();

        EventTracker.logEvent(70010205);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadWelfare();
    }

    private void initViews() {
        RecyclerView welfareView = findViewById(R.id.welfare_container);
        // Each tap on a reward row goes through handleWelfareClick, which filters by status.
        welfareAdapter = new WelfareAdapter(welfare -> handleWelfareClick(welfare));
        welfareView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        welfareView.setAdapter(welfareAdapter);

        RecyclerView ruleView = findViewById(R.id.rule_container);
        ruleAdapter = new WelfareRuleAdapter();
        ruleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ruleView.setAdapter(ruleAdapter);

        TitleBar titleBar = findViewById(R.id.title_bar);
        NestedScrollView innerView = findViewById(R.id.scrollView);
        // The style update uses only scrollY, and the listener reapplies both the status bar text
        // and the back icon on every scroll change.
        innerView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY) ->
                updateTitleBarStyle(titleBar, nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY));
    }

    private void handleWelfareClick(Welfare welfare) {
        // status 0: conditions not met yet
        if (welfare.getStatus() != 0) {
            receiveWelfare(welfare);
        }
    }

    private void updateTitleBarStyle(TitleBar titleBar, NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The threshold is DensityUtils2.dp2px(150). If that returns 450, scrollY 400 keeps light
        // text and the white back icon, while 500 switches to dark text and the dark icon; exactly
        // 450 still counts as light.
        if (scrollY <= DensityUtils2.dp2px(150.0F)) {
            WindowUtils.setStatusBarLightText(getWindow());
            titleBar.setBackImageRes(R.drawable.title_bar_back_white);
        } else {
            WindowUtils.setStatusBarDarkText(getWindow());
            titleBar.setBackImageRes(R.drawable.title_bar_back);
        }
    }

    private void loadWelfare() {
        // A failure here, including a reload triggered from onResume, shows a toast and closes the
        // page.
        KaoyanSentenceApis.create(tiCourse).getWelfareData()
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<WelfareData>>(this) {
                    @Override
                    public void onData(BaseRsp<WelfareData> data) {
                        showWelfare(data.getData());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        ToastUtils.showShort("加载失败");
                        finish();
                    }
                });
    }

    private void showWelfare(WelfareData welfareData) {
        // Each load replaces the contents of both adapters with the latest server lists.
        welfareAdapter.setWelfares(welfareData.getWelfareList());
        ruleAdapter.setRules(welfareData.getWelfareRule());
    }

    private void receiveWelfare(Welfare welfare) {
        // Status 2 skips the server call and opens the award at once; any other non-zero status
        // must first be confirmed with confirmWelfare.
        if (welfare.getStatus() == 2) {
            openAward(welfare);
            return;
        }

        KaoyanSentenceApis.create(tiCourse).confirmWelfare(welfare.getWelfareId())
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>(this) {
                    @Override
                    public void onData(BaseRsp<Boolean> data) {
                        // On true the list is reloaded so the row's new status shows, and the
                        // award opens. On false or on error only a retry toast appears and the
                        // list is left as is.
                        if (data.getData()) {
                            ToastUtils.showShort("领取成功");
                            loadWelfare();
                            openAward(welfare);
                        } else {
                            ToastUtils.showShort("领取失败，请重试");
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        ToastUtils.showShort("领取失败，请重试");
                    }
                });
    }

    private void openAward(Welfare welfare) {
        // Award type 1 downloads and opens the award PDF, type 2 opens the award's redirect URL
        // through the router, and any other type opens nothing. The click event with the welfare
        // id is logged in every case.
        int awardType = welfare.getAwardType();
        if (awardType == 1) {
            SentenceRouter.downloadPdfAndOpen(this, welfare.getAward().getPdfUrl());
        } else if (awardType == 2) {
            Router.getInstance().open(this, welfare.getAward().getRedirectUrl());
        }

        EventTracker.logEvent(70010206, "id", welfare.getWelfareId());
    }
}
