/*
 * Shows candidate schools grouped in an expandable list and, once the user settles on one, opens
 * the subject-modification screen and forwards that screen's result to its own caller. Only
 * EnrollType.UNCERTAIN_SCHOOL is accepted; any other type shows a toast and closes before views
 * are set up or data is loaded. A school can come from two paths: tapping a child row passes its
 * EnrollQuiz id, and the title bar's right action opens the search screen, whose "key.school"
 * extra is used. Both paths end in openModifySubjects, and this screen closes with RESULT_OK only
 * after that screen returns RESULT_OK with data.
 */
package com.vallenix.android.module.kaoyan.account.subject.uncertain.school;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.account.subject.api.EnrollApi;
import com.vallenix.android.module.kaoyan.account.subject.data.EnrollQuiz;
import com.vallenix.android.module.kaoyan.account.subject.data.EnrollType;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.EnrollQuizExpandableAdapter;
import unnamed.EnrollRequests;
import unnamed.EnrollViews;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.SelectSchoolActivityBinding;
import unnamed.UncertainAreaItemBinding;
import unnamed.UncertainSchoolItemBinding;
import unnamed.ValueConsumer;
import unnamed.WindowUtils;

public class KYSchoolSelectActivity extends BaseActivity {
    private SelectSchoolActivityBinding binding;

    @RequestParam
    EnrollType type;
    @PathVariable
    String tiCourse;
    @RequestParam
    ArrayList<EnrollQuiz> userModifySubjects;

    private QuizAdapter adapter;

    @Override
    public int getLayoutId() {
        binding = SelectSchoolActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The return after finish is needed: without it, initViews and loadCandidates would still
        // run for a wrong type.
        if (type != EnrollType.UNCERTAIN_SCHOOL) {
            ToastUtils.showShort("参数非法");
            finish();
            return;
        }
        initViews();
        loadCandidates();
    }

    @Override
    public void initStatusBar() {
        WindowUtils.setTranslucentStatus(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());
    }

    private void initViews() {
        binding.titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                openSchoolSearch();
            }
        });

        adapter = new QuizAdapter(this::onQuizSelected);
        binding.schoolList.setAdapter(adapter);
        // Removes the default group indicator; group rows draw their own arrow through
        // EnrollViews.setArrowIcon.
        binding.schoolList.setGroupIndicator(null);
    }

    private void onQuizSelected(EnrollQuiz quiz) {
        openModifySubjects(quiz.getId());
    }

    private void loadCandidates() {
        // The progress dialog is dismissed in both the data and the error callback; an error also
        // closes the screen after its toast.
        getDialogManager().showProgress(this, "");
        EnrollApi.create(tiCourse)
                .candidate(type.getId())
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<List<EnrollQuiz>>>(this) {
                    @Override
                    public void onData(BaseRsp<List<EnrollQuiz>> data) {
                        getDialogManager().dismissProgress();
                        // The response's list goes to the adapter as is; group 0 is expanded only
                        // behind the non-empty check, since an empty response has no group at
                        // index 0.
                        adapter.setQuizzes(data.getData());
                        if (CollectionUtils2.isNotEmpty(data.getData())) {
                            // open the first group once data has arrived
                            binding.schoolList.expandGroupAt(0);
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        getDialogManager().dismissProgress();
                        super.handleError(e);
                        ToastUtils.showShort("数据拉取错误");
                        finish();
                    }
                });
    }

    private void openSchoolSearch() {
        getActivityHelper().startForResult(this, EnrollRequests.buildSchoolSearchRequest(tiCourse), this::onSchoolSearchResult);
    }

    private void onSchoolSearchResult(ActivityResult result) {
        // A cancelled search, or one that returns no data, is ignored and this screen stays open.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            String selectSchool = result.getData().getStringExtra("key.school");
            // A value rejected by CollectionUtils2.isEmpty shows a toast instead of opening the
            // next screen.
            if (CollectionUtils2.isEmpty(selectSchool)) {
                ToastUtils.showShort("数据错误");
                return;
            }
            openModifySubjects(selectSchool);
        }
    }

    private void openModifySubjects(String firstWish) {
        // firstWish is either a candidate quiz id or the id returned by search; the type and the
        // earlier modified subjects go along with it.
        getActivityHelper().startForResult(this, EnrollRequests.buildUncertainRequest(tiCourse, type, firstWish, userModifySubjects), this::onModifySubjectsResult);
    }

    private void onModifySubjectsResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            // The list is read under "user.modify.subjects" and re-sent under the same key, so
            // this screen passes the modify screen's result straight to its own caller.
            ArrayList<EnrollQuiz> newUserSubjects = (ArrayList<EnrollQuiz>) result.getData().getSerializableExtra("user.modify.subjects");
            Intent intent = new Intent();
            intent.putExtra("user.modify.subjects", newUserSubjects);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    class QuizAdapter extends EnrollQuizExpandableAdapter {

        private final ValueConsumer<EnrollQuiz> listener;

        public QuizAdapter(ValueConsumer<EnrollQuiz> listener) {
            this.listener = listener;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            UncertainAreaItemBinding binding = UncertainAreaItemBinding
                    .inflate(getLayoutInflater(), parent, false);
            binding.area.setText(getGroupQuiz(groupPosition).getName());
            binding.divider.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            EnrollViews.setArrowIcon(binding.endExpandView, isExpanded);

            return binding.getRoot();
        }

        @Override
        public View createChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            UncertainSchoolItemBinding binding = UncertainSchoolItemBinding
                    .inflate(getLayoutInflater(), parent, false);
            EnrollQuiz quiz = getChildQuiz(groupPosition, childPosition);
            binding.schoolName.setText(quiz.getName());
            // Tapping anywhere in the child row hands the whole EnrollQuiz to listener, which is
            // onQuizSelected.
            binding.rootContainer.setOnClickListener(v -> onChildClick(quiz, v));
            EnrollViews.setSchoolFlag(binding.schoolFlag, quiz);

            return binding.getRoot();
        }

        private void onChildClick(EnrollQuiz quiz, View view) {
            listener.accept(quiz);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }
}
