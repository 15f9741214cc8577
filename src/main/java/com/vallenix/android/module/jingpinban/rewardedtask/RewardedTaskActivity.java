/*
 * Shows the reward tasks for one activity. It fetches the list through KeApi with bizType, bizId
 * and pointsActivityId, flattens the reply into a points header followed by the tasks or a
 * placeholder, and hands that list to RewardedTaskAdapter. The adapter reports taps back through
 * ItemActionListener. A claim calls receiveTaskReward and plays the row's animation; when the
 * animation ends, a reload animates the points total and rebuilds the list two seconds later.
 * Scrolling fades the toolbar and status bar from transparent to white.
 */
package com.vallenix.android.module.jingpinban.rewardedtask;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.dialog.VerticalAlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.apis.KeApi;
import com.vallenix.android.module.jingpinban.rewardedtask.data.RewardedPoint;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;
import com.google.android.material.animation.ArgbEvaluatorCompat;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.Router;
import unnamed.ViewEffects;
import unnamed.WindowUtils;

public class RewardedTaskActivity extends BaseActivity {
    /**
     * 业务类型
     */
    @RequestParam
    private int bizType;

    /**
     * 业务ID
     */
    @RequestParam
    private String bizId;

    /**
     * 积分活动ID
     */
    @RequestParam
    private long pointsActivityId;

    /**
     * 部分page需要依赖courseId
     */
    @RequestParam
    private int courseId;

    /**
     * These view fields are filled by RewardedTaskActivity_ViewBinding and nulled by its unbind;
     * the methods here read them without null checks.
     */
    @BindView(R.id.title_bar)
    Toolbar titleBar;
    @BindView(R.id.loading)
    View loading;
    @BindView(R.id.hint)
    TextView hint;
    @BindView(R.id.list_view)
    RecyclerView recyclerView;

    private RewardedTaskAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.jpb_rewarded_task_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen starts with a transparent status bar and dark icons; the scroll listener
        // below changes both once the list moves.
        WindowUtils.setTranslucentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setDarkStatusBarIcons(getWindow());

        titleBar.setNavigationOnClickListener(this::onNavigationClick);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Callbacks can still arrive while the activity is being torn down, so its window
                // is left alone then.
                if (isDestroyed()) {
                    return;
                }
                // fraction is the scroll offset over 50dp, capped at 1. If dp2px(50) gives 150 px,
                // an offset of 75 px gives 0.5: the tint is midway from white to black, and the
                // bar is midway from transparent to white. Light icons stay, because 0.5 is not
                // above 0.5. At 150 px or more the bar is solid white with black tint.
                float fraction = Math.min(1.0f, recyclerView.computeVerticalScrollOffset() * 1.0f / DensityUtils2.dp2px(50.0f));
                int black = (int) ArgbEvaluatorCompat.getInstance().evaluate(fraction, Color.WHITE, Color.BLACK);
                ViewEffects.tintView(titleBar, black);

                int alphaColor = (int) ArgbEvaluatorCompat.getInstance().evaluate(fraction, Color.TRANSPARENT, Color.WHITE);
                titleBar.setBackgroundColor(alphaColor);
                WindowUtils.setStatusBarColor(getWindow(), alphaColor);
                if (fraction > 0.5f) {
                    WindowUtils.setDarkStatusBarIcons(getWindow());
                } else {
                    WindowUtils.setLightStatusBarIcons(getWindow());
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new RewardedTaskAdapter(new RewardedTaskAdapter.ItemActionListener() {
            @Override
            public void onTaskClicked(RewardedPoint.RewardedTask task, RewardedTaskAdapter.RewardedTaskItem view) {
                // The rule link opens a dialog with the task's name and brief. Its positive button
                // claims the reward when canReceive is true and otherwise routes to task.jumpTo.
                new VerticalAlertDialog.Builder(RewardedTaskActivity.this)
                        .setDialogManager(getDialogManager())
                        .setTitle(task.name)
                        .setMessage(task.brief)
                        .setPositiveText(task.canReceive ? "领取" : "去完成")
                        .setListener(new VerticalAlertDialog.DialogButtonListener() {
                            @Override
                            public void onPositive() {
                                if (task.canReceive) {
                                    receiveReward(task, view);
                                } else {
                                    Router.getInstance().open(RewardedTaskActivity.this, task.jumpTo);
                                }
                            }
                        })
                        .create()
                        .show();
            }

            @Override
            public void onReceiveClicked(RewardedPoint.RewardedTask task, RewardedTaskAdapter.RewardedTaskItem v) {
                receiveReward(task, v);
            }

            @Override
            public void onReloadRequested() {
                // This runs after a claim animation ends; the delayed path lets the header count
                // up before the list is rebuilt.
                loadRewardTasks(true);
            }
        }, courseId);
        recyclerView.setAdapter(adapter);
        loadRewardTasks(false);
    }

    /**
     * Back navigation runs first, then the tap is reported to the Sensors tracking helper.
     */
    private void onNavigationClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * With delay false, the reply's data, null or not, goes straight to renderPoints. With delay
     * true, the header first animates to the new currentPoints and the whole list is rendered 2000
     * ms later; a null data does neither.
     */
    private void loadRewardTasks(boolean delay) {
        KeApi.getApi()
                .getRewardTaskList(bizType, bizId, pointsActivityId)
                .subscribe(new ApiObserverNew<BaseRsp<RewardedPoint>>() {
                    @Override
                    public void onData(BaseRsp<RewardedPoint> data) {
                        if (delay) {
                            if (data.getData() != null) {
                                adapter.updateIntegral(data.getData().currentPoints);
                                recyclerView.postDelayed(() -> renderPoints(data), 2000L);
                            }
                        } else {
                            RewardedTaskActivity.this.renderPoints(data.getData());
                        }
                    }

                    private void renderPoints(BaseRsp data) {
                        RewardedTaskActivity.this.renderPoints((RewardedPoint) data.getData());
                    }

                    // On failure the spinner is hidden and the error's message is shown in the
                    // hint view.
                    @Override
                    public void handleError(Throwable error) {
                        super.handleError(error);
                        loading.setVisibility(View.GONE);
                        hint.setVisibility(View.VISIBLE);
                        hint.setText(error.getMessage());
                    }
                });
    }

    /**
     * The header row is the RewardedPoint itself, followed by each user task, or by one plain
     * BaseData that the adapter shows as its no-task row. Two tasks give three rows: [points,
     * task1, task2]. A null reply gives an empty list plus the hint text.
     */
    private void renderPoints(RewardedPoint points) {
        loading.setVisibility(View.GONE);
        List<BaseData> items = new ArrayList<>();
        if (points != null) {
            items.add(points);
            if (CollectionUtils2.isNotEmpty(points.userTasks)) {
                items.addAll(points.userTasks);
            } else {
                items.add(new BaseData());
            }
            hint.setVisibility(View.GONE);
        } else {
            hint.setVisibility(View.VISIBLE);
            hint.setText("没有奖励任务");
        }
        adapter.setItems(items);
    }

    /**
     * The returned Boolean is not read; any successful reply starts the row's claim animation,
     * whose end triggers the reload.
     */
    private void receiveReward(RewardedPoint.RewardedTask task, RewardedTaskAdapter.RewardedTaskItem view) {
        KeApi.getApi().receiveTaskReward(bizType, bizId, pointsActivityId, task.pointsTaskId)
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>() {
                    @Override
                    public void onData(BaseRsp<Boolean> data) {
                        view.playReceiveAnimation();
                    }

                    @Override
                    public void handleError(Throwable error) {
                        super.handleError(error);
                    }
                });
    }
}
