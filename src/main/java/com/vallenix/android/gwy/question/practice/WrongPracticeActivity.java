/*
 * Shows the user's wrong-answer questions for one course and keypoint in a swipeable pager, with
 * delete, favorite, scratch and menu controls. onCreate parses the id list and builds view models
 * that share one factory keyed by course and ids. bindListeners then wires the toolbar and pager,
 * installs the adapter and restores the saved position. The current question is always read from
 * the pager position, through getCount and getCurrentQuestionId. A delete goes to the server
 * first; only on success is the id dropped from the list and the caches and the pager
 * re-positioned.
 */
package com.vallenix.android.gwy.question.practice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.scratch.ScratchFragment;
import com.vallenix.android.gwy.question.Api;
import com.vallenix.android.gwy.question.R;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.view.QuestionIndexView;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

import unnamed.AnswerCache;
import unnamed.ApiServiceFactory;
import unnamed.AppRuntime;
import unnamed.CachedDataViewModel;
import unnamed.ClickEvent;
import unnamed.ClickObservables;
import unnamed.CollectViewModel;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.ExerciseHost;
import unnamed.ExerciseLimitViewModel;
import unnamed.FavoriteHelper;
import unnamed.IdListUtils;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.MemberStateCache;
import unnamed.NoteViewModel;
import unnamed.PagerPageChangeListener;
import unnamed.PreferenceUtils;
import unnamed.SolutionIndexModes;
import unnamed.ThemedPopupBase;
import unnamed.UiHelper;
import unnamed.UserSession;
import androidx.lifecycle.ViewModelProviders;

public class WrongPracticeActivity extends BasePracticeActivity implements ExerciseHost {
    /**
     * Course prefix taken from the route path. It selects the API base URL, keys the note view
     * model, is returned as the tag and is part of the scratch key.
     */
    @PathVariable
    String tiCourse;

    /**
     * Raw id string parsed by IdListUtils in onCreate; an empty parse result closes the screen.
     */
    @RequestParam
    String questionIds;
    @RequestParam
    String title;
    /**
     * Part of both the saved browse-position key and the scratch key, so positions and scratch
     * work are kept per keypoint.
     */
    @RequestParam
    long keypointId;

    @BindView(R.id.question_bar_scratch)
    ImageView scratchView;
    @BindView(R.id.question_bar_delete)
    ImageView deleteView;
    @BindView(R.id.question_bar_favorite)
    ImageView favoriteView;
    @BindView(R.id.question_bar_more)
    ImageView menuView;
    @BindView(R.id.solution_view_pager)
    ViewPager viewPager;
    @BindView(R.id.question_index)
    QuestionIndexView questionIndex;

    /**
     * Passed to the adapter and returned from getQuestionIdList; onDeleteClick removes from it in
     * place before notifying the adapter.
     */
    List<Long> questionIdList;
    BasePracticeActivity.PracticePagerAdapter pagerAdapter;
    CollectViewModel favoriteViewModel;
    AnswerCache solutionViewModel;
    NoteViewModel noteViewModel;
    ExerciseLimitViewModel exerciseViewModel;
    MemberStateCache reportViewModel;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // With no ids the screen finishes before any view model or listener is set up, so the
        // early return keeps bindListeners from running on an empty list.
        questionIdList = IdListUtils.parseIds(questionIds);
        if (CollectionUtils2.isEmpty(questionIdList)) {
            ToastUtils.showShort("Illegal param!");
            finish();
            return;
        }

        // One factory carrying course and ids backs the answer, favorite and note models. The note
        // model is also fetched under the key tiCourse, so each course gets its own instance in
        // this activity's store.
        CachedDataViewModel.ModelFactory modelFactory = new CachedDataViewModel.ModelFactory(tiCourse, questionIdList);
        solutionViewModel = ViewModelProviders.of(this, modelFactory).get(AnswerCache.class);
        favoriteViewModel = ViewModelProviders.of(this, modelFactory).get(CollectViewModel.class);
        noteViewModel = ViewModelProviders.of(this, modelFactory).get(tiCourse, NoteViewModel.class);
        exerciseViewModel = ViewModelProviders.of(this).get(ExerciseLimitViewModel.class);
        reportViewModel = ViewModelProviders.of(this).get(MemberStateCache.class);
        bindListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2000 returns a question id whose note is reloaded; a missing extra yields
        // 0, which the > 0 check skips. Codes 2001 and 2002 refresh the exercise limit and this
        // course's member state whatever the result code.
        if (2000 == requestCode) {
            if (Activity.RESULT_OK != resultCode) {
                return;
            }
            long questionId = data.getIntExtra("key.question.id", 0);
            if (questionId > 0) {
                noteViewModel.requestOne(questionId);
            }
        } else if (2001 == requestCode) {
            exerciseViewModel.fetchExerciseLimit();
        } else if (2002 == requestCode) {
            reportViewModel.requestMemberState(getTag());
        }
    }

    @Override
    public void onBrowseAgain() {
        solutionViewModel.clear();
        pagerAdapter = new PracticePagerAdapter(getSupportFragmentManager(), tiCourse, questionIdList, title, true);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        questionIndex.showIndex(title, questionIdList.size(), 0, getQuestionMode(0));
    }

    private void bindListeners() {
        scratchView.setOnClickListener(v -> showScratch(v));
        // throttleFirst lets only the first click in each one-second window through, so rapid taps
        // send a single delete request.
        ClickObservables.from(deleteView).throttleFirst(1, TimeUnit.SECONDS).subscribe(event -> onDeleteClick(event));
        menuView.setOnClickListener(v -> showMenu(v));
        viewPager.addOnPageChangeListener(new PagerPageChangeListener(viewPager));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each selected question position is saved under the browse key so the screen
                // reopens there. Positions past the last id get a zero-count header and hidden
                // per-question controls, since there is no id for favorite, scratch or delete to
                // act on.
                if (position < questionIdList.size()) {
                    PreferenceUtils.putValue("module_gwy_question", getBrowseKey(), position);
                    FavoriteHelper.bindFavorite(favoriteViewModel, favoriteView, questionIdList.get(position), getSelf());
                    questionIndex.showIndex(title, questionIdList.size(), position, getQuestionMode(position));
                    scratchView.setVisibility(View.VISIBLE);
                    favoriteView.setVisibility(View.VISIBLE);
                    deleteView.setVisibility(View.VISIBLE);
                } else {
                    questionIndex.showIndex(title, 0, position, QuestionIndexView.Mode.SOLUTION_NO_ANSWER);
                    scratchView.setVisibility(View.GONE);
                    favoriteView.setVisibility(View.GONE);
                    deleteView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        pagerAdapter = createAdapter(getSupportFragmentManager(), tiCourse, questionIdList, title, true);
        viewPager.setAdapter(pagerAdapter);
        // Restore the last browsed position, clamped to the current list
        int start = PreferenceUtils.getValue("module_gwy_question", getBrowseKey(), 0);
        // Example: a saved position of 5 with three ids left becomes 2. The empty check in
        // onCreate keeps size - 1 from going negative.
        start = start >= questionIdList.size() ? questionIdList.size() - 1 : start;
        viewPager.setCurrentItem(start);
        questionIndex.showIndex(title, questionIdList.size(), start, getQuestionMode(start));
        FavoriteHelper.bindFavorite(favoriteViewModel, favoriteView, getCurrentQuestionId(), this);
    }

    private void showScratch(View v) {
        // The key joins course, keypoint and question id: course c, keypoint 12 and question 345
        // give wrong_c_12_345.
        String scratchId = buildWrongKey(tiCourse, keypointId, getCurrentQuestionId());
        ScratchFragment.show(getSupportFragmentManager(), scratchId, android.R.id.content);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onDeleteClick(ClickEvent event) throws Exception {
        // Progress stays up until the request succeeds or reports an API error; both callbacks
        // dismiss it.
        dialogManager.showProgress(getSelf(), "");
        // The id is captured before the request, so the response acts on the question shown when
        // delete was tapped even if the user swiped meanwhile.
        final long questionId = getCurrentQuestionId();
        ApiServiceFactory.getInstance()
                .createService(Api.buildBaseUrl(tiCourse), Api.class)
                .wrongQuestionDelete(questionId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<Response<Void>>() {
                    @Override
                    public void onData(Response<Void> response) {
                        dialogManager.dismissProgress();
                        ToastUtils.showShort("上一题已移除");
                        AppRuntime.getInstance().sendAction("question.wrong.changed");
                        // curPos is read before removal; once the list shrinks, the same index
                        // shows the next question.
                        int curPos = getCount();
                        // questionId is a primitive long, which cannot match remove(int), so it is
                        // boxed and removed by value rather than by index.
                        questionIdList.remove(questionId);
                        solutionViewModel.getStates(questionId);
                        favoriteViewModel.removeKey(questionId);
                        noteViewModel.removeKey(questionId);
                        // Clamps when the deleted question was the last: with three ids at index
                        // 2, the list drops to two and curPos becomes 1.
                        curPos = curPos >= questionIdList.size() ? questionIdList.size() - 1 : curPos;
                        // Deleting the final remaining question closes the screen instead of
                        // leaving an empty pager.
                        if (CollectionUtils2.isEmpty(questionIdList)) {
                            UiHelper.showToast("");
                            finish();
                        } else {
                            // The adapter is notified first so it recounts the shrunken list
                            // before the position is set.
                            pagerAdapter.notifyDataSetChanged();
                            viewPager.setCurrentItem(curPos);
                            questionIndex.showIndex(title, questionIdList.size(), curPos, getQuestionMode(curPos));
                        }
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        dialogManager.dismissProgress();
                        ToastUtils.showShort("");
                    }
                });
    }

    private void showMenu(View v) {
        new ThemedPopupBase.SolutionMoreMenu().showMenu(getSelf()).showAsDropDown(menuView, 0, DensityUtils2.dp2px(6.0F));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    protected PracticePagerAdapter createAdapter(FragmentManager fm, String tiCourse, List<Long> questionIds, String title, boolean showLowFrequency) {
        return new PracticePagerAdapter(getSupportFragmentManager(), tiCourse, questionIds, title, true);
    }

    /**
     * Returns QUESTION for an empty list, an out-of-range index, or when the answer cache has no
     * solution or user answer for the id yet. Otherwise the mode comes from the question type, the
     * user's answer and the correct answer.
     */
    private QuestionIndexView.Mode getQuestionMode(int index) {
        if (CollectionUtils2.isEmpty(questionIdList) || index >= questionIdList.size()) {
            return QuestionIndexView.Mode.QUESTION;
        }
        long qid = questionIdList.get(index);
        Solution solution = solutionViewModel.getSolution(qid);
        final UserAnswer userAnswer = solutionViewModel.getUserAnswer(qid);
        if (solution == null || userAnswer == null) {
            return QuestionIndexView.Mode.QUESTION;
        }
        return SolutionIndexModes.getIndexMode(solution.type, userAnswer.getAnswer(), solution.correctAnswer);
    }

    /**
     * Requires the pager to sit on a question index; List.get throws for positions past the list,
     * where the scratch and delete controls are hidden.
     */
    private long getCurrentQuestionId() {
        return questionIdList.get(getCount());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.solution_wrong_activity;
    }

    @Override
    public String getTag() {
        return tiCourse;
    }

    @Override
    public List<Long> getQuestionIdList() {
        return questionIdList;
    }

    /**
     * ExerciseHost's count is the pager position: setCount pages to it and getCount reads the
     * current page.
     */
    @Override
    public void setCount(int count) {
        viewPager.setCurrentItem(count);
    }

    @Override
    public int getCount() {
        return viewPager.getCurrentItem();
    }

    private String getBrowseKey() {
        // The key is per user, course and keypoint: user 9, course c and keypoint 12 give
        // 9_c_browse.solution.index_wrong_12.
        return String.format("%s_%s_%s_wrong_%s", UserSession.getInstance().getUserId(), getTag(), "browse.solution.index", keypointId);
    }

    private String buildWrongKey(String tiCourse, long keypointCode, long questionId) {
        return String.format("wrong_%s_%s_%s", tiCourse, keypointCode, questionId);
    }
}
