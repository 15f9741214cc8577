/*
 * Shows the ranking screen for one interview exam. On creation it sets up the title bar, the list
 * and its adapter, then asks the exam API for the rank list of jamId. A non-null response body is
 * split by showRanks into a header object plus ordinary rows and handed to RankListAdapter. A null
 * body or an error shows the hint view with a message instead. While the list scrolls, the title
 * bar fades from transparent to white, its tint moves from white to black, and the status-bar text
 * style switches at the halfway point.
 */
package com.vallenix.android.module.interview_jams.rank;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.interview_jams.apis.JAMSApi;
import com.vallenix.android.module.interview_jams.rank.data.RankData;
import com.vallenix.android.module.interview_jams.rank.data.RankItem;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;
import com.google.android.material.animation.ArgbEvaluatorCompat;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewBinder;
import unnamed.ViewEffects;
import unnamed.WindowUtils;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;

public class RankActivity extends BaseActivity {

    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;
    @BindView(R.id.list_view)
    RecyclerView recyclerView;
    @BindView(R.id.loading)
    View loading;
    @BindView(R.id.hint)
    TextView hint;

    /**
     * Exam id sent with the rank-list request; as a Java int it stays 0 if nothing assigns it.
     */
    @RequestParam
    private int jamId;

    private RankListAdapter adapter;


    @Override
    public int getLayoutResId() {
        return R.layout.interview_jams_rank_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first because it creates and attaches the adapter that the response
        // callbacks write into.
        initViews();
        loadRankData();
    }

    private void loadRankData() {
        JAMSApi.createApi().getInterviewExamRankList(jamId)
                .subscribe(new ApiObserverNew<BaseRsp<RankData>>() {
                    @Override
                    public void onData(BaseRsp<RankData> rankDataBaseRsp) {
                        // The spinner is hidden on every outcome, whether or not data came back.
                        loading.setVisibility(View.GONE);
                        //区分服务端返回值是null，还是其他什么值
                        if (rankDataBaseRsp.getData() != null) {
                            showRanks(rankDataBaseRsp.getData());
                        } else {
                            showHint("没有数据");
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // After the base observer's own handling, the exception's text becomes the
                        // hint message.
                        super.handleError(e);
                        loading.setVisibility(View.GONE);
                        showHint(e.toString());
                    }
                });
    }

    private void showRanks(RankData data) {
        loading.setVisibility(View.GONE);
        // The adapter list starts with the RankData itself at index 0 as the header, followed by
        // ordinary rows. Only entries among the first three with a positive user status move to
        // the podium; every other entry stays a row. Example: five ranks all with status 1 give a
        // three-entry podium and rows for indices 3 and 4, so the adapter holds three objects.
        List<Object> objects = new ArrayList<>();
        objects.add(data);
        List<RankItem> ranks = data.getRanks();
        List<RankItem> topRanks = new ArrayList<>();
        if (CollectionUtils2.isNotEmpty(ranks)) {
            for (int i = 0; i < ranks.size(); i++) {
                RankItem rankItem = ranks.get(i);
                if (i < 3 && rankItem.getUserStatus() > 0) {//前三名 并且都参与考试了
                    topRanks.add(rankItem);
                } else {
                    objects.add(rankItem);
                }
            }
        }
        // The header reads its podium from data.getRanks(), so the full list is replaced by the
        // podium entries before the adapter binds.
        data.setRanks(topRanks);
        adapter.setItems(objects);
    }

    protected void showHint(String hintString) {
        hint.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(R.drawable.list_empty);
        // setCompoundDrawables draws nothing without bounds, so the empty-list image gets its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        hint.setCompoundDrawables(null, drawable, null, null);
        hint.setText(hintString);
        hint.setTextColor(getResources().getColor(R.color.gray_light_default));
    }

    private void initViews() {
        WindowUtils.setTransparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setDarkStatusBarText(getWindow());
        View titleBar = findViewById(R.id.title_bar);
        new ViewBinder(titleBar).onClick(R.id.back, this::onBackClick)
                .visibility(R.id.title_bar_right_title, View.GONE);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isDestroyed()) {
                    return;
                }
                // Fraction of a 50 dp scroll range, capped at 1. For example, an offset of 25 dp
                // gives 0.5: the title tint sits halfway between white and black and the
                // background is half-opaque white. Any offset past that point switches to dark
                // status-bar text.
                float fraction = Math.min(1, recyclerView.computeVerticalScrollOffset() * 1f / DensityUtils2.dp2px(50));
                int argb = ArgbEvaluatorCompat.getInstance()
                        .evaluate(fraction, Color.WHITE, Color.BLACK);
                ViewEffects.tintView(titleBar, argb);
                titleBar.setBackgroundColor((int) ArgbEvaluatorCompat.getInstance()
                        .evaluate(fraction, Color.TRANSPARENT, Color.WHITE));
                if (fraction > 0.5f) {
                    WindowUtils.setDarkStatusBarText(getWindow());
                } else {
                    WindowUtils.setLightStatusBarText(getWindow());
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        ptrFrameLayout.setPullToRefresh(false);
        ptrFrameLayout.setEnabled(true);
        ptrFrameLayout.setVisibility(View.VISIBLE);
        adapter = new RankListAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void onBackClick(View v) {
        // finishAfterTransition exists only from API 21 (Lollipop), so older devices just finish;
        // the click is reported to the analytics helper afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
