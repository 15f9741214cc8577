/*
 * Opens a pager over a list of favourited question ids so the user can practise them one by one.
 * onCreate parses the questionIds request parameter and finishes with a toast if no ids result. It
 * then creates the activity-scoped view models before wiring the toolbar buttons and the pager,
 * which both read those models. The answer cache view model is the same instance each
 * PracticeFragment obtains, so answers given inside a page decide the index mode shown here. The
 * last viewed page is saved to preferences under a per-user, per-course key and restored on start.
 * onBrowseAgain clears the cache and rebuilds the pager in removeCorrect mode.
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
import com.vallenix.android.gwy.question.R;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.fragment.PageSeekDialogFragment;
import com.vallenix.android.question.common.view.QuestionIndexView;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.AnswerCache;
import unnamed.CachedDataViewModel;
import unnamed.CollectViewModel;
import unnamed.CollectionUtils2;
import unnamed.DimenUtils;
import unnamed.ErrorLogger;
import unnamed.ExerciseHost;
import unnamed.ExerciseLimitViewModel;
import unnamed.FavoriteHelper;
import unnamed.IdListUtils;
import unnamed.MemberStateCache;
import unnamed.NoteViewModel;
import unnamed.PagerPageChangeListener;
import unnamed.PreferenceUtils;
import unnamed.SolutionIndexModes;
import unnamed.ThemedPopupBase;
import unnamed.UserSession;
import androidx.lifecycle.ViewModelProviders;

public class FavoritePracticeActivity extends BasePracticeActivity implements ExerciseHost {

    /**
     * Parsed from the questionIds parameter. Fragments get it through getQuestionIdList, and
     * position i of the pager shows the id at index i.
     */
    List<Long> questionIdList;
    @RequestParam
    String questionIds;
    @RequestParam
    long keypointId;
    @RequestParam
    String title;
    @PathVariable
    String tiCourse;
    @BindView(R.id.question_bar_progress)
    ImageView progressView;
    @BindView(R.id.question_bar_scratch)
    ImageView scratchView;
    @BindView(R.id.question_bar_favorite)
    ImageView favoriteView;
    @BindView(R.id.question_bar_more)
    ImageView menuView;
    @BindView(R.id.solution_view_pager)
    ViewPager viewPager;
    @BindView(R.id.question_index)
    QuestionIndexView questionIndex;

    AnswerCache solutionViewModel;
    CollectViewModel favoriteViewModel;
    NoteViewModel noteViewModel;
    ExerciseLimitViewModel answerViewModel;
    MemberStateCache reportViewModel;

    PracticePagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        questionIdList = IdListUtils.parseIds(questionIds);
        // Returning here keeps bindListeners from running, because it reads the view models and
        // the list set up below.
        if (CollectionUtils2.isEmpty(questionIdList)) {
            ToastUtils.showShort("Illegal param!");
            finish();
            return;
        }
        // solutionViewModel持有答题缓存
        CachedDataViewModel.ModelFactory factory = new CachedDataViewModel.ModelFactory(tiCourse, questionIdList);
        // All three models use the same factory, built from the course and the id list. The note
        // model is also stored under the course string as its key.
        solutionViewModel = ViewModelProviders.of(this, factory).get(AnswerCache.class);
        favoriteViewModel = ViewModelProviders.of(this, factory).get(CollectViewModel.class);
        noteViewModel = ViewModelProviders.of(this, factory).get(tiCourse, NoteViewModel.class);
        answerViewModel = ViewModelProviders.of(this).get(ExerciseLimitViewModel.class);
        reportViewModel = ViewModelProviders.of(this).get(MemberStateCache.class);

        // Must run after the view models exist, because getQuestionMode and FavoriteHelper read
        // them.
        bindListeners();
    }

    private void bindListeners() {
        progressView.setOnClickListener(this::onProgressClicked);
        scratchView.setOnClickListener(this::onScratchClicked);
        menuView.setOnClickListener(this::onMenuClicked);
        viewPager.addOnPageChangeListener(new PagerPageChangeListener(viewPager));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions below the list size are questions; the position equal to the size is
                // the return page. Only question pages are saved as the browse position, so a
                // restart never resumes on the return page.
                if (position < questionIdList.size()) {
                    PreferenceUtils.putValue("module_gwy_question", buildBrowseKey(), position);
                    FavoriteHelper.bindFavorite(favoriteViewModel, favoriteView, questionIdList.get(position), getSelf());
                    questionIndex.showIndex(title, questionIdList.size(), position, getQuestionMode(position));
                    scratchView.setVisibility(View.VISIBLE);
                    favoriteView.setVisibility(View.VISIBLE);
                } else {
                    scratchView.setVisibility(View.GONE);
                    favoriteView.setVisibility(View.GONE);
                    // On the return page the scratch and favourite buttons are hidden, and the
                    // index is shown with a total of 0.
                    questionIndex.showIndex(title, 0, position, QuestionIndexView.Mode.SOLUTION_NO_ANSWER);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        adapter = createPracticeAdapter(getSupportFragmentManager(), tiCourse, questionIdList, title, false);
        viewPager.setAdapter(adapter);
        int page = PreferenceUtils.getValue("module_gwy_question", buildBrowseKey(), 0);
        // Clamps a stale stored position, for example 7 saved when only 5 ids remain becomes 4.
        // This keeps getCurrentQuestionId below inside the list.
        if (page >= questionIdList.size()) {
            page = questionIdList.size() - 1;
        }
        viewPager.setCurrentItem(page);
        // ViewPager dispatches onPageSelected only when the item changes, so on page 0 the index
        // and favourite state would otherwise never be set. They are set here directly.
        questionIndex.showIndex(title, questionIdList.size(), page, getQuestionMode(page));
        FavoriteHelper.bindFavorite(favoriteViewModel, favoriteView, getCurrentQuestionId(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.question_favorite_practice_activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (2000 == requestCode) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            // An id of 0 or below, which is also the default when the extra is missing, skips the
            // note request.
            long solutionId = data.getIntExtra("key.question.id", 0);
            if (solutionId > 0) {
                noteViewModel.requestOne(solutionId);
            }
        } else if (2001 == requestCode) {
            answerViewModel.fetchExerciseLimit();
        } else if (2002 == requestCode) {
            // Requests the member state for the course, since getTag returns tiCourse.
            reportViewModel.requestMemberState(getTag());
        }
    }

    @Override
    public void onBrowseAgain() {
        // The cache is cleared before the new adapter is attached, so the recreated pages read it
        // only after the clear.
        solutionViewModel.clear();

        // removeCorrect is true here, so a correct answer in this pass makes PracticeFragment
        // delete the question from the wrong list.
        adapter = new PracticePagerAdapter(getSupportFragmentManager(), tiCourse, questionIdList, title, true);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0, true);
        questionIndex.showIndex(title, questionIdList.size(), 0, getQuestionMode(0));
    }

    private void onProgressClicked(View view) {
        // The dialog is given the question count and the current page. Picking a page moves the
        // pager and logs an event.
        Bundle args = PageSeekDialogFragment.createArguments(questionIdList.size(), viewPager.getCurrentItem(), 0);
        lifecycleDelegate.showDialog(PageSeekDialogFragment.class, args)
                .setPageSelectListener(new PageSeekDialogFragment.PageSelectListener() {
                    @Override
                    public void onPageSelected(int position) {
                        viewPager.setCurrentItem(position);
                        ErrorLogger.logAndReport("question_favorite_practice_seek");
                    }
                });
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onScratchClicked(View view) {
        // For example course c, keypoint 12 and question 345 give the key
        // favorite_practice_c_12_345.
        String scratchKey = buildScratchKey(tiCourse, keypointId, getCurrentQuestionId());
        ScratchFragment.show(getSupportFragmentManager(), scratchKey, android.R.id.content);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onMenuClicked(View view) {
        ThemedPopupBase.SolutionMoreMenu menu = new ThemedPopupBase.SolutionMoreMenu();
        menu.showMenu(getSelf())
                .showAsDropDown(menuView, 0, DimenUtils.dpToPx(6));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private QuestionIndexView.Mode getQuestionMode(int position) {
        // 避免数据为空导致的Crash
        if (CollectionUtils2.isEmpty(questionIdList) || position >= questionIdList.size()) {
            return QuestionIndexView.Mode.QUESTION;
        }

        long questionId = questionIdList.get(position);
        Solution solution = solutionViewModel.getSolution(questionId);
        UserAnswer answer = solutionViewModel.getUserAnswer(questionId);
        if (solution != null && answer != null) {
            // A page shows an answer-based mode only when both the solution and the user's answer
            // are cached. The mode comes from the question type, the given answer and the correct
            // answer.
            return SolutionIndexModes.getIndexMode(solution.type, answer.getAnswer(), solution.correctAnswer);
        }
        return QuestionIndexView.Mode.QUESTION;
    }

    private String buildBrowseKey() {
        // For user 7, course c and keypoint 12 this gives
        // 7_c_browse.solution.index_favorite_practice_12. The same keypoint under another user or
        // course is therefore saved apart.
        return String.format("%s_%s_%s_favorite_practice_%s",
                UserSession.getInstance().getUserId(),
                getTag(),
                "browse.solution.index",
                keypointId);
    }


    private String buildScratchKey(String tiCourse, long keypointId, long questionId) {
        return String.format("favorite_practice_%s_%s_%s", tiCourse, keypointId, questionId);
    }

    @Override
    public List<Long> getQuestionIdList() {
        return questionIdList;
    }

    /**
     * ExerciseHost's count accessors map straight to the pager's current item.
     */
    @Override
    public void setCount(int count) {
        viewPager.setCurrentItem(count);
    }

    @Override
    public int getCount() {
        return viewPager.getCurrentItem();
    }

    private long getCurrentQuestionId() {
        // Only valid while the current item is a question page; on the return page the index
        // equals the list size.
        return questionIdList.get(getCount());
    }

    /**
     * Protected hook through which bindListeners builds the first adapter, so a subclass can
     * supply its own.
     */
    protected PracticePagerAdapter createPracticeAdapter(FragmentManager fragmentManager, String tiCourse, List<Long> questionIds, String title, boolean removeCorrect) {
        return new PracticePagerAdapter(getSupportFragmentManager(), tiCourse, questionIds, title, false);
    }

    @Override
    public String getTag() {
        return tiCourse;
    }
}
