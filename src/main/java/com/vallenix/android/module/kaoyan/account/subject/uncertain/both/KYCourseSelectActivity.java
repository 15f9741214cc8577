/*
 * Hosts course selection when either the school or the major is uncertain: it loads candidate
 * quizzes into a shared CandidateQuizViewModel and shows one KYCourseFragment page per top-level
 * quiz under a tab layout. In both modes the pages toggle picks in the model. In uncertain-school
 * mode, confirming or backing out with picks merges them into userModifySubjects and returns that
 * list. In uncertain-major mode, opening a quiz launches a follow-up request for result and hands
 * back whatever list that screen returns. Every saving path ends with RESULT_OK and the list under
 * the "user.modify.subjects" extra.
 */
package com.vallenix.android.module.kaoyan.account.subject.uncertain.both;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.account.subject.data.EnrollQuiz;
import com.vallenix.android.module.kaoyan.account.subject.data.EnrollType;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.CandidateQuizViewModel;
import unnamed.CourseSelectActivityBinding;
import unnamed.EnrollDialogUtils;
import unnamed.EnrollQuizUtils;
import unnamed.EnrollRequests;
import unnamed.EventTracker;
import unnamed.ValueConsumer;
import androidx.lifecycle.ViewModelProviders;

/** 院校或专业不确定时的课程选择 */
public class KYCourseSelectActivity extends BaseActivity implements ValueConsumer<EnrollQuiz> {

    private CourseSelectActivityBinding binding;
    private CandidateQuizViewModel viewModel;

    @RequestParam EnrollType type;
    @RequestParam String subId;
    @RequestParam ArrayList<EnrollQuiz> userModifySubjects;

    @PathVariable String tiCourse;

    /**
     * Inflates the binding and sets the content view here, returning 0 rather than a layout
     * resource id; binding is assigned only as a side effect of this call, and later methods rely
     * on it.
     */
    @Override
    public int getLayoutId() {
        binding = CourseSelectActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any other type, including null, shows a toast and finishes before the view model is
        // built.
        if (type != EnrollType.UNCERTAIN_MAJOR && type != EnrollType.UNCERTAIN_SCHOOL) {
            ToastUtils.showShort("参数非法");
            finish();
            return;
        }

        // The factory carries type, tiCourse and userModifySubjects; the pages later fetch this
        // same instance through the activity without a factory.
        viewModel =
                ViewModelProviders.of(this,
                                new CandidateQuizViewModel.Factory(
                                        type, tiCourse, userModifySubjects))
                        .get(CandidateQuizViewModel.class);
        observeViewModel();

        viewModel.loadCandidates(
                this, type == EnrollType.UNCERTAIN_MAJOR ? "" : subId); // 院校不确定时传入科目id
    }

    private void observeViewModel() {
        // Only uncertain-school mode gets a confirm button; in uncertain-major mode the result
        // comes back through openQuiz instead.
        if (type == EnrollType.UNCERTAIN_SCHOOL) {
            binding.confirmBtn.setVisibility(View.VISIBLE);
            binding.confirmBtn.setOnClickListener(this::onSubmitClick);
        }

        viewModel.loadStatus.observe(this, EnrollDialogUtils.createStateCallback(this));
        // Each emission of the quiz list builds a new pager adapter, but pages that already exist
        // ignore later emissions because they stop observing after the first.
        viewModel.getQuizzes().observe(this, this::setupViewPager);
    }

    private void onSubmitClick(View view) {
        saveAndFinish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void setupViewPager(List<EnrollQuiz> quizzes) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentPagerAdapter adapter =
                new FragmentPagerAdapter(fm) {
                    @Override
                    public Fragment getItem(int position) {
                        // Each page receives its index into quizzes and a callback bound to this
                        // activity instance.
                        return KYCourseFragment.newInstance(position, KYCourseSelectActivity.this::openQuiz);
                    }

                    @Override
                    public int getCount() {
                        return quizzes.size();
                    }

                    @Override
                    public CharSequence getPageTitle(int position) {
                        return quizzes.get(position).getName();
                    }
                };

        binding.courseContainer.setAdapter(adapter);
        binding.titleBarTabLayout.setupWithViewPager(binding.courseContainer);
        binding.titleBarTabLayout.addOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        EventTracker.logEvent(100150315L, "type", tab.getText());
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {}

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {}
                });
        adapter.notifyDataSetChanged();
    }

    /**
     * Course pages re-created by the fragment manager get no callback, so they report here.
     */
    @Override
    public void accept(EnrollQuiz quiz) {
        openQuiz(quiz);
    }

    private void openQuiz(EnrollQuiz quiz) {
        // Only uncertain-major mode opens a follow-up screen; in uncertain-school mode the tap is
        // ignored here.
        if (type != EnrollType.UNCERTAIN_MAJOR) {
            return;
        }
        getActivityHelper()
                .startForResult(
                        this,
                        EnrollRequests.buildUncertainRequest(
                                tiCourse, type, quiz.getId(), userModifySubjects),
                        this::onSchoolSelectResult);
    }

    private void onSchoolSelectResult(ActivityResult result) {
        // A cancelled or data-less result leaves this screen open; otherwise the returned list is
        // passed through unchanged as this screen's own result.
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            ArrayList<EnrollQuiz> quizzes =
                    (ArrayList<EnrollQuiz>)
                            result.getData().getSerializableExtra("user.modify.subjects");
            Intent intent = new Intent();
            intent.putExtra("user.modify.subjects", quizzes);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Picks still held in the view model trigger the unsubmitted dialog; without picks, back
        // behaves as usual.
        if (viewModel.getPickedQuizzes().isEmpty()) {
            super.onBackPressed();
        } else {
            EnrollDialogUtils.showUnsubmittedDialog(this, getDialogManager(), this::onExitConfirmed);
        }
    }

    /**
     * Confirming saves the picks and returns them; declining falls back to the default back
     * handling without setting a result here.
     */
    private void onExitConfirmed(Boolean confirmed) {
        if (confirmed) {
            saveAndFinish();
        } else {
            super.onBackPressed();
        }
    }

    private void saveAndFinish() {
        // With no picks, the incoming userModifySubjects is returned as is; otherwise the merged
        // list replaces the field before it is put into the result.
        if (!viewModel.getPickedQuizzes().isEmpty()) {
            userModifySubjects =
                    EnrollQuizUtils.mergeQuizzes(
                            userModifySubjects, viewModel.getPickedQuizzes());
        }

        Intent intent = new Intent();
        intent.putExtra("user.modify.subjects", userModifySubjects);
        setResult(RESULT_OK, intent);
        finish();
    }
}
