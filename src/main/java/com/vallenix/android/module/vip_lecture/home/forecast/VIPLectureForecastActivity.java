/*
 * Shows a lecture's forecast in an overlay. The overlay animates in on create and animates out
 * before finishing on back press or a tap on the root container. The forecast is fetched on an IO
 * thread and handled on the main thread, where the last weekly point is marked selected before the
 * scores, delta and weekly list are shown. The horizontal weekly list starts at its last item. A
 * year label follows the first visible item and refreshes on every scroll state change and once
 * shortly after loading.
 */
package com.vallenix.android.module.vip_lecture.home.forecast;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.vip_lecture.R;
import com.vallenix.android.module.vip_lecture.VIPLectureKeApis;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;

import unnamed.VipLectureForecastAdapter;
import unnamed.ViewAnimUtils;
import unnamed.ExerciseTextFormatter;
import unnamed.WindowUtils;
import unnamed.CollectionUtils;
import unnamed.MainScheduler;
import unnamed.IoScheduler;

public class VIPLectureForecastActivity extends BaseActivity {
    @BindView(R.id.root_container)
    ViewGroup rootContainer;
    @BindView(R.id.content_container)
    ViewGroup contentContainer;
    @BindView(R.id.forecast)
    TextView forecastView;
    @BindView(R.id.init_forecast)
    TextView initForecastView;
    @BindView(R.id.forecast_delta_icon)
    ImageView forecastDeltaIconView;
    @BindView(R.id.forecast_delta)
    TextView forecastDeltaView;
    @BindView(R.id.forecast_container)
    ViewGroup forecastContainer;
    @BindView(R.id.weekly_recycler_view)
    RecyclerView weeklyRecyclerView;
    @BindView(R.id.year)
    TextView yearView;
    /**
     * Only read as the lecture id for the forecast request.
     */
    @PathVariable
    private long lectureId;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested on every API level except Android 8.0 (API 26), where the
        // orientation is left unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // 竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ViewAnimUtils.animateIn(contentContainer);
        // A tap on the root goes through exitPage so the closing animation plays, and the click is
        // also reported to the analytics helper.
        rootContainer.setOnClickListener(v -> {
            onRootClick(v);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    
        VIPLectureKeApis.getInstance().getForecast(lectureId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new RspObserver<VIPLectureForecast>() {
                    @Override
                    public void onRspSuccess(VIPLectureForecast p) {
                        prepareForecast(p);
                    }
                
                    @Override
                    public void onRspResult(BaseRsp<VIPLectureForecast> rsp) {
                        super.onRspResult(rsp);
                    }
                
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                
                    // Marks the last weekly point as selected before display; an empty list is
                    // left as it is.
                    private void prepareForecast(VIPLectureForecast forecast) {
                        if (!CollectionUtils.isEmpty(forecast.getWeeklyForecasts())) {
                            int len = forecast.getWeeklyForecasts().size();
                            forecast.getWeeklyForecasts().get(len - 1).setSelected(true);
                        }
                        showForecast(forecast);
                    }
                });
    }
    
    private void onRootClick(View v) {
        exitPage();
    }
    
    private void showForecast(VIPLectureForecast forecast) {
        initForecastView.setText(ExerciseTextFormatter.formatOneDecimal(forecast.getInitForecastScore()));
        forecastView.setText(ExerciseTextFormatter.formatOneDecimal(forecast.getCurrentForecastScore()));
        
        // The delta's sign picks the arrow and its absolute value is shown. Initial 60.0 and
        // current 55.5 give -4.5, so the down icon appears beside 4.5.
        double delta = forecast.getCurrentForecastScore() - forecast.getInitForecastScore();
        forecastDeltaIconView.setImageResource(delta >= 0 ? R.drawable.vip_lecture_forecast_up : R.drawable.vip_lecture_forecast_down);
        forecastDeltaView.setText(ExerciseTextFormatter.formatOneDecimal(Math.abs(delta)));
        // Without weekly points, the whole weekly section is hidden and neither the list nor the
        // year label is set up.
        if (!CollectionUtils.isEmpty(forecast.getWeeklyForecasts())) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getSelf());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            weeklyRecyclerView.setLayoutManager(linearLayoutManager);
            VipLectureForecastAdapter adapter = new VipLectureForecastAdapter(forecast.getWeeklyForecasts());
            weeklyRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // On each scroll state change, including the end of a fling, the first visible item is
            // read again to update the year.
            weeklyRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    updateYearView(forecast);
                }
            });
            // Starts on the latest week, the same point that was marked selected.
            weeklyRecyclerView.scrollToPosition(forecast.getWeeklyForecasts().size() - 1);
            // 初始化年份展示
            new Handler().postDelayed(() -> refreshYearView(forecast), 100);
        
            forecastContainer.setVisibility(View.VISIBLE);
        } else {
            forecastContainer.setVisibility(View.GONE);
        }
    }
    
    private void refreshYearView(VIPLectureForecast forecast) {
        updateYearView(forecast);
    }
    
    /**
     * Reads the weekly point at the first visible position and shows its year followed by 年. The
     * position must be a valid index into the weekly list.
     */
    private void updateYearView(VIPLectureForecast forecast) {
        // 获取 LinearLayoutManager
        LinearLayoutManager layoutManager = (LinearLayoutManager) weeklyRecyclerView.getLayoutManager();
        // 获取第一个可见的列表项位置
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        VIPLectureForecast.WeeklyForecast weeklyForecast = forecast.getWeeklyForecasts().get(firstVisibleItemPosition);
        String year = new SimpleDateFormat("yyyy", Locale.getDefault()).format(weeklyForecast.getCurrentTime());
        yearView.setText(String.format(Locale.getDefault(), "%s年", year));
    }
    
    @Override
    public void onBackPressed() {
        exitPage();
    }
    
    /**
     * The activity finishes only when the exit animation ends. The window transition is then
     * replaced with the given animation resources for both enter and exit.
     */
    private void exitPage() {
        ViewAnimUtils.animateOut(contentContainer, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            
            }
        
            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
                overridePendingTransition(R.anim.pay_anim_empty, R.anim.pay_anim_empty);
            }
        
            @Override
            public void onAnimationRepeat(Animation animation) {
            
            }
        });
    }
    
    /**
     * Makes the window translucent with a transparent, light-style status bar, so the overlay
     * draws behind it.
     */
    @Override
    public void initStatusBar() {
        WindowUtils.makeTranslucent(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.vip_lecture_forecast_activity;
    }
    
    @Override
    public int getStatusBarColorRes() {
        return android.R.color.transparent;
    }
}
