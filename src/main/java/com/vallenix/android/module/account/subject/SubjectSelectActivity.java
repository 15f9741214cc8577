/*
 * Walks a new user through choosing a target exam subject and then a region, and submits that
 * choice. The subject tree and the top-level cities are loaded together on create. Selection state
 * lives on the Subject and City items themselves, and each decision re-reads it through
 * querySelectedSubject and querySelectedCity. Every step is a SubjectStepFragment pushed onto the
 * back stack. The fragment calls onStepNext after a pick and onStepBack when its header is tapped,
 * and onStepNext decides whether to open child subjects, show cities, fetch child cities or reveal
 * submit. Both skip and submit end by opening the assistant entrance through LoginFlow.
 */
package com.vallenix.android.module.account.subject;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.account.HeraApi;
import com.vallenix.android.module.account.R;
import com.vallenix.android.module.account.TiApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.EventPropertyBuilder;
import unnamed.LoginFlow;
import io.reactivex.Observable;
import androidx.core.util.Pair;
import unnamed.WindowUtils;

public class SubjectSelectActivity extends BaseActivity implements SubjectStepFragment.StepCallback {

    /**
     * Subject tree from the initial load, null until that load succeeds. Every later step scans it
     * for items whose selected flag is set.
     */
    private ArrayList<Subject> subjects;
    /**
     * Top-level city list from the same load. Child city lists are fetched later, one city at a
     * time, and stored on each City through setChildren.
     */
    private ArrayList<City> cities;
    @BindView(R.id.skip)
    TextView skip;

    @BindView(R.id.step_index)
    TextView stepIndex;

    @BindView(R.id.step_title)
    TextView stepTitle;

    @BindView(R.id.submit)
    FrameLayout submit;

    @Override
    public int getLayoutResId() {
        return R.layout.account_subject_register_activity;
    }

    @Override
    public void initStatusBar() {
        WindowUtils.setStatusBarColor(getWindow(), 0xfffafcff);
        WindowUtils.setLightStatusBar(getWindow());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        skip.setOnClickListener(this::onSkipClick);
        // Submit stays hidden until onStepNext finds the selection complete.
        submit.setVisibility(View.GONE);
        submit.setOnClickListener(this::onSubmitClick);
        // The first step appears only after both requests have returned.
        loadSubjectsAndCities();
    }

    @Override
    public String getPageId() {
        return "startqa";
    }

    /**
     * Skipping submits nothing and opens the assistant entrance without recommendation data.
     */
    private void onSkipClick(View view) {
        showMessage("", "");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSubmitClick(View view) {
        submitSubjectSelection();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void loadSubjectsAndCities() {
        dialogManager.showProgress(this, "");
        // zip waits for both requests and combines them in zipSubjectsAndCities. If either request
        // fails, handleError runs instead, no step is shown, and the user is sent on to the
        // assistant entrance.
        Observable.zip(TiApi.create().getSubjectTree(),
                HeraApi.create().getSubjectCities(0L), SubjectSelectActivity::zipSubjectsAndCities)
                .subscribe(new ApiObserverNew<Pair<ArrayList<Subject>, ArrayList<City>>>(this) {

                    @Override
                    public void onData(Pair<ArrayList<Subject>, ArrayList<City>> data) {
                        dialogManager.dismissProgress();
                        subjects = data.first;
                        cities = data.second;
                        // The first step has no header row, so there is no back item on it.
                        showSubjectStep(null, subjects);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        dialogManager.dismissProgress();
                        showMessage("", "");
                    }
                });
    }

    /**
     * Pairs the subject list returned by setNeedCityGetQuizList on the quiz-list data with the
     * top-level city list.
     */
    private static Pair<ArrayList<Subject>, ArrayList<City>> zipSubjectsAndCities(
            BaseRsp<Subject.QuizList> quizListRsp, BaseRsp<ArrayList<City>> citiesRsp) throws Exception {
        return new Pair<>(quizListRsp.getData().setNeedCityGetQuizList(), citiesRsp.getData());
    }

    /**
     * 步骤进行
     * 按照Subject -> City -> Submit的步骤进行选择
     */
    @Override
    public void onStepNext() {
        // Cities are checked first because once any city is picked, the subject steps are over.
        List<City> selectedCities = City.querySelectedCity(cities);
        List<Subject> selectedSubjects = Subject.querySelectedSubject(subjects);

        if (selectedCities.size() > 0) {
            City selectedCity = selectedCities.get(selectedCities.size() - 1);

            // 学科需要选择城市
            if (selectedSubjects.get(0).isNeedSelectCity() && selectedCities.size() < 2) {
                // Children stay null until fetched, and an empty list then marks a city with no
                // sub-regions. So this fetch runs at most once per city, and only the first
                // selected subject decides whether a second city level is needed.
                if (selectedCity.getChildren() == null) {
                    dialogManager.showProgress(this, "");
                    HeraApi.create().getSubjectCities(selectedCity.getId()).subscribe(new ApiObserverNew<BaseRsp<ArrayList<City>>>(this) {

                        @Override
                        public void onData(BaseRsp<ArrayList<City>> rsp) {
                            selectedCity.setChildren(CollectionUtils.isEmpty(rsp.getData())
                                    ? new ArrayList<>() : rsp.getData());
                            // Re-entering only while the city is still selected stops a back press
                            // made during the request from advancing again. On re-entry the
                            // children are set, so the else branch runs. Example: the subject
                            // needs a city and the user picks region A; the fetch returns [X, Y],
                            // and the re-run shows A as header over X and Y. Picking X then gives
                            // two selected cities, which reveals submit.
                            if (selectedCity.isSelected()) {
                                onStepNext();
                            }
                        }

                        @Override
                        public void disposeSubscription() {
                            // The progress dialog is closed from this hook rather than from
                            // onData.
                            dialogManager.dismissProgress();
                        }
                    });
                } else {
                    if (selectedCity.getChildren().size() > 0) {
                        showCityStep(selectedCity, selectedCity.getChildren());
                    } else {
                        // A region without sub-regions is already a complete answer.
                        submit.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Either the subject needs no city level, or two cities are already chosen.
                submit.setVisibility(View.VISIBLE);
            }
        } else {
            // Once three subjects are selected, the subject path stops descending and the
            // top-level city step follows.
            if (selectedSubjects.size() >= 3) {
                showCityStep(null, cities);
            } else if (selectedSubjects.size() > 0) {
                // Below three selected subjects, the last selected one decides. A subject without
                // children leads to cities; one with children opens a deeper subject step with it
                // as header. With no subject selected, nothing happens.
                Subject subject = selectedSubjects.get(selectedSubjects.size() - 1);
                if (CollectionUtils.isEmpty(subject.getChildren())) {
                    showCityStep(null, cities);
                } else {
                    showSubjectStep(subject, subject.getChildren());
                }
            }
        }
    }

    @Override
    public void onStepBack() {
        // Any backward move hides submit, because the selection is no longer complete.
        submit.setVisibility(View.GONE);
        FragmentManager fm = getSupportFragmentManager();
        // The first step is never popped, so the container always holds a step.
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        }
    }

    private void showSubjectStep(Subject header, ArrayList<Subject> subjects) {
        stepTitle.setText("你的目标考试是？");
        stepIndex.setText("1");
        showStep(SubjectStepFragment.newInstance(header, subjects));
    }

    private void showCityStep(City header, ArrayList<City> cities) {
        stepTitle.setText("你的报考地区是？");
        stepIndex.setText("2");
        showStep(SubjectStepFragment.newInstance(header, cities));
    }

    private void showStep(SubjectStepFragment fragment) {
        fragment.setCallback(this);
        // Each step replaces the previous one and adds a back stack entry, which onStepBack pops.
        // commitAllowingStateLoss lets steps started from network callbacks commit even after the
        // activity state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_container, fragment).addToBackStack(getClass().getName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Back undoes the most recent pick: the last selected city if there is one, otherwise the
        // last selected subject. It then pops one step. super is not called, so back never closes
        // this screen.
        List<Subject> selectedSubjects = Subject.querySelectedSubject(subjects);
        List<City> selectedCities = City.querySelectedCity(cities);
        if (selectedCities.size() != 0) {
            selectedCities.get(selectedCities.size() - 1).setSelected(false);
        } else if (selectedSubjects.size() != 0) {
            selectedSubjects.get(selectedSubjects.size() - 1).setSelected(false);
        }
        // Title and index return to step 1 whenever this press started with zero or one selected
        // city.
        if (selectedCities.size() <= 1) {
            stepTitle.setText("你的目标考试是？");
            stepIndex.setText("1");
        }
        onStepBack();
    }

    private void submitSubjectSelection() {
        dialogManager.showProgress(this, "");
        List<Subject> selectedSubjects = Subject.querySelectedSubject(subjects);
        List<City> selectedCities = City.querySelectedCity(cities);
        // Analytics record the names of the first selected subject and the first selected city.
        EventPropertyBuilder.obtain()
                .put("answer_course", selectedSubjects.get(0).getName())
                .put("answer_area", selectedCities.get(0).getName())
                .track("fb_startqa_finish");

        // Up to three subject type ids and two city ids are sent, with 0 in unused slots. For
        // example, two subjects and one city give (s1, s2, 0, c1, 0).
        long subject1Id = selectedSubjects.size() > 0 ? selectedSubjects.get(0).getKp().getTypeId() : 0;
        long subject2Id = selectedSubjects.size() > 1 ? selectedSubjects.get(1).getKp().getTypeId() : 0;
        long subject3Id = selectedSubjects.size() > 2 ? selectedSubjects.get(2).getKp().getTypeId() : 0;

        long city1Id = selectedCities.size() > 0 ? selectedCities.get(0).getId() : 0;
        long city2Id = selectedCities.size() > 1 ? selectedCities.get(1).getId() : 0;

        TiApi.create().submitSubject(subject1Id, subject2Id, subject3Id, city1Id, city2Id)
                .subscribe(new ApiObserverNew<BaseRsp<RecommendQuizList>>() {
                    @Override
                    public void onData(BaseRsp<RecommendQuizList> recommendQuizListBaseRsp) {
                        // On success, the assistant entrance receives the recommended course sets
                        // and quiz ids. On error, it opens without that data, so the user moves on
                        // either way.
                        showMessage(recommendQuizListBaseRsp.getData().getCourseSets(), recommendQuizListBaseRsp.getData().getQuizIds());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        showMessage("", "");
                    }
                });
    }

    /**
     * Skip, submit and the load failure all end here.
     */
    private void showMessage(String message, String url) {
        LoginFlow.openAssistantEntrance(getSelf(), message, url);
    }
}
