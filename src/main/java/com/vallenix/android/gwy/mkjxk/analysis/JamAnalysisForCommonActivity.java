/*
 * Shows the analysis screen for regular users. On create it asks the analysis cache for the
 * course's analyses. A null or empty list redirects to the purchase route and closes, and a
 * failure simply closes. With data, it builds the title bars and an empty pager, then drives
 * loading through a view model: each ID set on its status LiveData fetches that analysis's
 * lessons. The lessons fill both the teacher header and the pager, one fragment per lesson. Header
 * taps move the pager and swipes move the header selection, while the title bar toggle opens a
 * dialog for switching analyses.
 */
package com.vallenix.android.gwy.mkjxk.analysis;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.gwy.mkjxk.ApiJamAnalysis;
import com.vallenix.android.gwy.mkjxk.R;
import com.vallenix.android.gwy.mkjxk.data.JamAnalysis;
import com.vallenix.android.gwy.mkjxk.data.JamAnalysisLesson;
import com.vallenix.android.gwy.mkjxk.data.JamAnalysisLessonDetail;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.FragmentStatePagerAdapter;
import unnamed.IoScheduler;
import unnamed.JamAnalysisCache;
import unnamed.JamAnalysisViewModel;
import unnamed.MainScheduler;
import unnamed.RouteRequest;
import unnamed.Router;
import androidx.lifecycle.ViewModelProviders;

public class JamAnalysisForCommonActivity extends JamAnalysisBaseActivity {
    /**
     * Router-injected parameters; source and selectedGuideId are only forwarded to the purchase
     * route.
     */
    @RequestParam
    private String source;
    @RequestParam
    private int selectedGuideId;

    @RequestParam
    @PathVariable
    int jamAnalysisId;

    @RequestParam
    @PathVariable
    String tiCourse;

    /**
     * The latest lesson list, kept so showJamAnalysisList can fall back to the first lesson's
     * analysis ID.
     */
    private List<JamAnalysisLesson> lessons;

    FbViewPager viewPager;
    LessonPagerAdapter pagerAdapter;
    JamAnalysisListDialog listDialog;
    JamAnalysisViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getDialogManager().showLoading(this, "");
        JamAnalysisCache.getInstance().loadAnalyses(tiCourse, true, this, new JamAnalysisCache.JamAnalysisCallback() {
            @Override
            public void onSuccess(List<JamAnalysis> analyses) {
                getDialogManager().dismissLoading();
                if (analyses != null && analyses.size() != 0) {
                    // initViews must run first because the lesson callback writes into
                    // pagerAdapter and viewPager, which initViewPager creates.
                    initViews();
                    initViewModel();
                    // Setting the status triggers onJamAnalysisIdChanged through the LiveData
                    // observer. That observer is the only path that loads lessons, both for the
                    // initial ID and for later switches.
                    viewModel.setStatus(jamAnalysisId);
                } else {
                    // Forwards the same source, course and guide parameters to the purchase route,
                    // then closes this screen so back does not return to an empty analysis.
                    Router.getInstance().open(JamAnalysisForCommonActivity.this, new RouteRequest.RouteRequestBuilder()
                            .setUrl("/mkds/jamAnalysis/buy")
                            .putParam("source", source)
                            .putParam("tiCourse", tiCourse)
                            .putParam("selectedGuideId", selectedGuideId)
                            .build());
                    finish();
                }
            }

            @Override
            public void onFailure() {
                getDialogManager().dismissLoading();
                finish();
            }
        });
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(JamAnalysisViewModel.class);
        viewModel.getStatus().observe(this, jamAnalysisId -> onJamAnalysisIdChanged(jamAnalysisId));
    }

    private void onJamAnalysisIdChanged(Integer jamAnalysisId) {
        // Stored so the switch dialog opens on the analysis currently shown.
        this.jamAnalysisId = jamAnalysisId;
        loadLessons(jamAnalysisId);
    }

    private void loadLessons(int jamAnalysisId) {
        getDialogManager().showLoading(this, "");
        ApiJamAnalysis.create().jamAnalysisLessons(jamAnalysisId, tiCourse)
                .subscribeOn(IoScheduler.getScheduler())
                .observeOn(MainScheduler.getScheduler())
                .subscribe(new ApiObserverNew<BaseRsp<List<JamAnalysisLesson>>>(this) {
                    @Override
                    public void onData(BaseRsp<List<JamAnalysisLesson>> listBaseRsp) {
                        getDialogManager().dismissLoading();
                        // getData() may be null or empty. showLessons then leaves the previous
                        // pages in place, while lessons still takes the new value.
                        lessons = listBaseRsp.getData();
                        showLessons(listBaseRsp.getData());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        getDialogManager().dismissLoading();
                    }
                });
    }

    private void initViews() {
        titleBarInAppBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                showJamAnalysisList();
            }
        });
        titleBarInAppBar.findViewById(R.id.title_bar_back_btn)
                .setOnClickListener(view -> onBackClick(view));

        // This bar gets the same toggle handler, so the switch dialog opens from either title bar.
        titleBarNotInAppBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                showJamAnalysisList();
            }
        });

        initViewPager();
    }

    private void onBackClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void initViewPager() {
        View content = View.inflate(this, R.layout.mkds_jam_analysis_common_lesson_content, null);
        contentContainer.addView(content);
        viewPager = content.findViewById(R.id.pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the header selection in step with swipes; the reverse direction is
                // selectPage.
                if (teacherTopView != null) {
                    teacherTopView.selectTeacher(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter starts with an empty list, so the pager has no pages until lessons arrive.
        pagerAdapter = new LessonPagerAdapter(new ArrayList<>());
        viewPager.setAdapter(pagerAdapter);
    }

    private void showJamAnalysisList() {
        if (listDialog == null) {
            // An ID of 0 means none came in through the route; the first lesson's analysis ID is
            // used instead, e.g. lessons [{jamAnalysisId 7}] gives 7. The dialog is built once, so
            // later switches reuse it with its original ID.
            if (lessons != null && lessons.size() > 0 && jamAnalysisId == 0) {
                jamAnalysisId = lessons.get(0).jamAnalysisId;
            }
            listDialog = new JamAnalysisListDialog(this, jamAnalysisId, tiCourse, ja -> selectJamAnalysis(ja));
        }
        listDialog.show();
    }

    /**
     * Returns Void to fit the callback shape used by the dialog; the new ID goes through the view
     * model so loading follows the same path as the first load.
     */
    private Void selectJamAnalysis(JamAnalysis jamAnalysis) {
        viewModel.setStatus(jamAnalysis.id);
        return null;
    }

    private void showLessons(List<JamAnalysisLesson> data) {
        if (data == null || data.size() == 0) {
            // ignore
        } else {
            setTitleStyle(R.string.mkds_jam_normal_analysis, true);
            // Header taps call selectPage with the tapped index, moving the pager to that lesson.
            showTeacherTop(data, i -> selectPage(i));
            pagerAdapter.setLessons(data);
        }
    }

    private Void selectPage(Integer i) {
        viewPager.setCurrentItem(i);
        return null;
    }

    class LessonPagerAdapter extends FragmentStatePagerAdapter {
        private List<JamAnalysisLesson> lessons;

        public void setLessons(List<JamAnalysisLesson> lessons) {
            this.lessons = lessons;
            notifyDataSetChanged();
        }

        public LessonPagerAdapter(List<JamAnalysisLesson> lessons) {
            super(getSupportFragmentManager());
            this.lessons = lessons;
        }

        @Override
        public Fragment getItem(int position) {
            JamAnalysisLesson lesson = lessons.get(position);
            // Only page 0 receives the detail callback, so the comment entry comes from the first
            // lesson's detail.
            JamAnalysisFragment instance = JamAnalysisFragment.newInstance(lesson.userJamAnalysisLessonId);
            if (position == 0) {
                instance.setDetailCallback(this::onCommentLoaded);
            }
            return instance;
        }

        private void onCommentLoaded(JamAnalysisLessonDetail detail) {
            showCommentEntry(detail.userComment);
        }

        @Override
        public int getCount() {
            return lessons.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every fragment on
            // notifyDataSetChanged. Switching analyses therefore replaces the previous analysis's
            // lesson pages instead of keeping them.
            return POSITION_NONE;
        }
    }
}
