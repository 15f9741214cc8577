/*
 * Shows the sale page for VIP lecture content sets of one course, with one pager page per set.
 * onCreate binds the listeners, then getSubjectSet fetches the sets for tiCourse. On success,
 * showContentSets builds the pager adapter; on failure the activity closes. The history button
 * fetches the user's lectures and either opens a picker that routes to the chosen lecture's home
 * or shows a toast. A purchase from a page comes back as request code 100, which sets this
 * activity's result, shows a confirmation dialog and reloads the sets.
 */
package com.vallenix.android.module.vip_lecture.buy;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.vip_lecture.R;
import com.vallenix.android.module.vip_lecture.VIPLectureKeApis;
import com.vallenix.android.module.vip_lecture.buy.data.VIPLectureContentSet;
import com.vallenix.android.module.vip_lecture.buy.data.VIPLectureContentSets;
import com.vallenix.android.module.vip_lecture.home.data.VIPLecture;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.ContentSetPagerAdapter;
import unnamed.LecturePickerDialog;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.WindowUtils;
import unnamed.CollectionUtils;
import io.reactivex.schedulers.Schedulers;
import unnamed.TabLayoutHelper;
import unnamed.BlackToastUtils;

public class VIPLectureBuyActivity extends BaseActivity {

    @RequestParam
    private String entrySource;

    @PathVariable
    private String tiCourse;

    @BindView(R.id.back)
    ImageView backView;
    @BindView(R.id.history)
    TextView historyView;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Replaced on every showContentSets call, including the reload after a purchase, and read by
     * getRecyclerView.
     */
    private ContentSetPagerAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.vip_lecture_buy_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tab layout is tied to the pager before any adapter exists; showContentSets sets the
        // adapter later.
        bindListeners();
        loadSubjectSets();
    }

    private void loadSubjectSets() {
        VIPLectureKeApis.getInstance()
                .getSubjectSet(tiCourse)
                .subscribe(new RspObserver<VIPLectureContentSets>(this) {

                    @Override
                    public void onRspSuccess(VIPLectureContentSets subjectSets) {
                        showContentSets(subjectSets.getContentSets());
                    }

                    @Override
                    public void onError(Throwable t) {
                        // After the base observer handles the error, a toast appears and the
                        // activity finishes, so a failed load never leaves an empty pager on
                        // screen.
                        super.onError(t);
                        BlackToastUtils.showToast("加载失败");
                        finish();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 100 with RESULT_OK counts; any other result leaves the page as it is.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // Passes the success on to whatever opened this activity.
            setResult(RESULT_OK);
            new AlertDialog.Builder(getSelf())
                    .message("恭喜你，已经成功购买笔试vip精训班，老师会尽快与你取得联系，有问题请随时联系在线客服～")
                    .negativeText(null)
                    .positiveText("确定")
                    .listener(new AlertDialog.ButtonListener() {
                        @Override
                        public void onConfirm() {
                            // Confirming fetches the content sets again, which builds a new
                            // adapter from fresh data.
                            loadSubjectSets();
                        }
                    })
                    .build()
                    .show();
        }
    }

    private void onBackClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void bindListeners() {
        backView.setOnClickListener((view) -> onBackClick(view));
        historyView.setOnClickListener((view) -> onHistoryClick(view));
        tabLayout.setupWithViewPager(viewPager);
    }

    private void onHistoryClick(View view) {
        loadLectures();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showContentSets(List<VIPLectureContentSet> contentSets) {
        adapter = new ContentSetPagerAdapter(getSupportFragmentManager(), contentSets, tiCourse, entrySource);
        viewPager.setAdapter(adapter);
        if(contentSets.size() > 1) {
            tabLayout.setVisibility(View.VISIBLE);
            // Tabs show only with two or more sets. A single set makes the strip INVISIBLE, so it
            // keeps its space but draws nothing.
            TabLayoutHelper.setupTabs(getWindow(), tabLayout, findViewById(R.id.title_bar), (integer) -> getRecyclerView(integer));
        }else {
            tabLayout.setVisibility(View.INVISIBLE);
        }
    }

    private RecyclerView getRecyclerView(Integer integer) {
        // The page fragment for the given tab index is fetched through the adapter and cast to
        // Fragment.
        Fragment fragment = (Fragment) adapter.getFragment(viewPager, integer);
        // Returns null when the page's view is not created yet, so the helper must cope with null.
        return fragment.getView() != null ? fragment.getView().findViewById(R.id.recycler_view) : null;
    }

    private void loadLectures() {
        VIPLectureKeApis.getInstance()
                .getLectureList(tiCourse)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RspObserver<List<VIPLecture>>() {
                    @Override
                    public void onRspSuccess(List<VIPLecture> data) {
                        showLectureList(data);
                    }
                });
    }

    private void showLectureList(List<VIPLecture> data) {
        // With a non-empty list the picker opens with every lecture; otherwise a toast says none
        // has been bought.
        if (!CollectionUtils.isEmpty(data)) {
            new LecturePickerDialog(getSelf(), getDialogManager(), data, 0L, false, (lecture) -> onLectureSelected(lecture)).show();
        } else {
            BlackToastUtils.showToast("你暂未购买精训班课程");
        }
    }

    private void onLectureSelected(VIPLecture lecture) {
        openLectureHome(lecture);
    }

    private void openLectureHome(VIPLecture lecture) {
        RouteRequest routeRequest = new RouteRequest.RouteRequestBuilder()
                .setUrl(String.format("/%s/vip_lecture/home", tiCourse))
                .putParam("lectureId", lecture.getId())
                .build();
        Router.getInstance().open(getSelf(), routeRequest);
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        // A transparent status bar lets content draw beneath it, and VIPLectureBuyFragment later
        // switches between light and dark status bar styles as its list scrolls.
        WindowUtils.setTransparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
    }
}
