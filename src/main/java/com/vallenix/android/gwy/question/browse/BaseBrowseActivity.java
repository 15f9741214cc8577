/*
 * Base screen that pages through question solutions in a ViewPager, one fragment per question id.
 * onCreate restores the id list from saved state, or asks the subclass's fetchQuestionIds and
 * waits for the result; only then does initViews wire the view models, the answer provider, the
 * pager adapter and the page listeners. The selected page is stored in preferences under a key
 * built from user, tag and the subclass's stat key, and is restored on the next open. Subclasses
 * supply the ids, title, stat key and tag. Activity results with request codes 2000, 2001 and 2002
 * refresh the note, exercise limit or member state.
 */
package com.vallenix.android.gwy.question.browse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.gwy.question.R;
import com.vallenix.android.gwy.question.common.BaseSolutionFragment;
import com.vallenix.android.gwy.question.exercise.solution.view.PagerExerciseSolutionView;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.fragment.PageSeekDialogFragment;
import com.vallenix.android.question.common.view.QuestionIndexView;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnswerProvider;
import io.reactivex.Observable;
import unnamed.CollectViewModel;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.ErrorLogger;
import unnamed.ExerciseLimitViewModel;
import unnamed.ExerciseStateHost;
import unnamed.FavoriteHelper;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import unnamed.IoScheduler;
import unnamed.JsonUtils3;
import unnamed.MainScheduler;
import unnamed.MemberStateCache;
import unnamed.NoteViewModel;
import unnamed.PagerPageChangeListener;
import unnamed.PreferenceUtils;
import unnamed.SolutionIndexModes;
import unnamed.SolutionRepository;
import unnamed.SubjectFilter2;
import unnamed.ThemedPopupBase;
import unnamed.UserSession;
import androidx.lifecycle.ViewModelProviders;
import unnamed.ViewUtils;

public abstract class BaseBrowseActivity extends BaseActivity implements ExerciseStateHost {

    @BindView(R.id.question_bar_download)
    protected View barDownloadView;

    @BindView(R.id.solution_bar)
    View titleBar;

    @BindView(R.id.question_bar_progress)
    protected View progressView;

    @BindView(R.id.question_bar_favorite)
    ImageView favoriteView;
    @BindView(R.id.question_bar_more)
    View moreView;

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @BindView(R.id.question_index)
    QuestionIndexView questionIndex;

    /**
     * Null until restored or loaded. initViews hands it to both view models, the data source and
     * the adapter, so it must be set before initViews runs.
     */
    protected List<Long> questionIds;
    protected AnswerProvider solutionDataSource;
    protected CollectViewModel solutionViewModel;
    protected NoteViewModel noteViewModel;
    protected ExerciseLimitViewModel reportViewModel;
    protected MemberStateCache answerViewModel;

    /**
     * Called from initViews once questionIds is known. The default repository is keyed by tag and
     * the ids; PaperSolutionActivity overrides it to add a solution source.
     */
    protected AnswerProvider createDataSource() {
        SolutionRepository repository = new SolutionRepository();
        repository.setApiPrefix(getTag());
        repository.setKeys(questionIds);
        return repository;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hidden for every subclass here; PaperSolutionActivity shows it again in its initViews
        // for some courses.
        barDownloadView.setVisibility(View.GONE);
        // The key string, spelled as it stands, must match the one written in onSaveInstanceState.
        if (savedInstanceState != null
                && !CollectionUtils2.isEmpty(savedInstanceState.getString("quesiton.id.list"))) {
            questionIds = JsonUtils3.fromJson(savedInstanceState.getString("quesiton.id.list"),
                    new TypeToken<List<Long>>() {}.getType());
        }
        // A restored non-empty list builds the views at once without a request; otherwise the ids
        // are fetched first and initViews runs from onData.
        if (CollectionUtils2.isEmpty(questionIds)) {
            loadQuestions();
        }else{
            initViews();
        }
        ErrorLogger.logAndReport("question_browse_page");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("quesiton.id.list", JsonUtils3.toJson(questionIds));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2000 returns from the note screen. Only a successful result carrying a positive
        // id reloads that one question's note.
        if (2000 == requestCode) {
            if (Activity.RESULT_OK != resultCode) {
                return;
            }
            long questionId = data.getIntExtra("key.question.id", 0);
            if (questionId > 0) {
                noteViewModel.requestOne(questionId);
            }
        } else if (2001 == requestCode) {
            reportViewModel.fetchExerciseLimit();
        } else if (2002 == requestCode) {
            answerViewModel.requestMemberState(getTag());
        }
    }

    @Override
    public AnswerProvider getAnswerProvider() {
        return solutionDataSource;
    }

    /**
     * Emits the full id list. loadQuestions subscribes on the IO scheduler and handles the result
     * on the main thread.
     */
    protected abstract Observable<List<Long>> fetchQuestionIds();

    protected void loadQuestions() {
        // The loading dialog is hidden in onData, right before the ids are stored and the views
        // built.
        dialogManager.showLoading(this, "");
        fetchQuestionIds()
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver<List<Long>>(this) {
                    @Override
                    public void onData(List<Long> longs) {
                        dialogManager.hideLoading();
                        questionIds = longs;
                        initViews();
                    }
                });
    }

    protected void initViews() {
        moreView.setOnClickListener(v -> onMoreClick(v));
        // Gates both the favorite icon's visibility and every later bindFavorite call.
        boolean allowed = SubjectFilter2.isAllowed(getTag());
        ViewUtils.setVisible(favoriteView, allowed);

        solutionViewModel = ViewModelProviders.of(getSelf()).get(CollectViewModel.class);
        solutionViewModel.setApiPrefix(getTag());
        solutionViewModel.setKeys(questionIds);

        // Keyed by the tag, so each tag gets its own NoteViewModel instance in this activity.
        noteViewModel = ViewModelProviders.of(getSelf()).get(getTag(), NoteViewModel.class);
        noteViewModel.setApiPrefix(getTag());
        noteViewModel.setKeys(questionIds);

        reportViewModel = ViewModelProviders.of(this).get(ExerciseLimitViewModel.class);
        answerViewModel = ViewModelProviders.of(this).get(MemberStateCache.class);

        // Built before the adapter and the index listener, because getPageMode reads solutions and
        // user answers from it.
        solutionDataSource = createDataSource();

        FragmentStatePagerAdapter pagerAdapter = createPagerAdapter(getSupportFragmentManager(), getTag(), questionIds,
                getTitleText());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PagerPageChangeListener(viewPager));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // Every selection overwrites the stored position, so reopening the same list
                // returns to the last page viewed.
                PreferenceUtils.putValue("module_gwy_question",
                        getPageStatKey(),
                        position);
                if (allowed) {
                    FavoriteHelper.bindFavorite(solutionViewModel, favoriteView, questionIds.get(position), getSelf());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
        int position = 0;
            // Restoring happens only when the subclass has a stat key. The saved value is clamped
            // to the last index, for example a saved 12 with 10 questions becomes 9.
            if (!CollectionUtils2.isEmpty(getStatKey())) {
                position = PreferenceUtils.getValue("module_gwy_question",
                        getPageStatKey(),
                        0);
                position = position >= questionIds.size() ? questionIds.size() - 1 : position;
            }

        // Moving a pager that is already at 0 to item 0 fires no onPageSelected, so the first
        // question's favorite is bound here directly (an empty list has none to bind).
        if (position == 0) {
            if (allowed && !CollectionUtils2.isEmpty(questionIds)) {
                FavoriteHelper.bindFavorite(solutionViewModel, favoriteView, questionIds.get(0), getSelf());
            }
        } else {
            viewPager.setCurrentItem(position);
        }

        // The index bar's count is fixed at the list size here. Each page's title is the same
        // screen title, and its mode is computed from that question's solution and answer.
        PagerExerciseSolutionView.QuestionIndexPageListener pageChange =
                new PagerExerciseSolutionView.QuestionIndexPageListener(questionIndex, getQuestionIdList().size(),
                        this::getPageTitle,
                        null,
                        this::getPageMode);
        viewPager.addOnPageChangeListener(pageChange);
        // The listener was added after setCurrentItem, so it missed that selection; calling it by
        // hand syncs the index bar with the starting page.
        pageChange.onPageSelected(position);


        progressView.setOnClickListener(v -> onPageSeekClick(v));
    }

    private void onMoreClick(View v) {
        new ThemedPopupBase.SolutionMoreMenu()
                .showMenu(getSelf())
                .showAsDropDown(moreView, 0, DensityUtils2.dpToPx(6.0F));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private String getPageTitle(Integer page) {
        return getTitleText();
    }

    /**
     * Throws if page is outside the id list. A question with no recorded answer is passed a null
     * answer.
     */
    private QuestionIndexView.Mode getPageMode(Integer page) {
        long questionId = getQuestionIdList().get(page);
        Solution solution = solutionDataSource.getSolution(questionId);
        UserAnswer userAnswer = solutionDataSource.getUserAnswer(questionId);
        return SolutionIndexModes.getIndexMode(solution, userAnswer == null ? null : userAnswer.answer);
    }

    private void onPageSeekClick(View v) {
        // The dialog receives the total count and the current page; choosing a page moves the
        // pager there.
        Bundle bundle = PageSeekDialogFragment.createArguments(questionIds.size(), viewPager.getCurrentItem(), 0);
        lifecycleDelegate.showDialog(PageSeekDialogFragment.class, bundle)
                .setPageSelectListener(new PageSeekDialogFragment.PageSelectListener() {
                    @Override
                    public void onPageSelected(int page) {
                        viewPager.setCurrentItem(page);
                        ErrorLogger.logAndReport("question_browse_seek");
                    }
                });
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Example: user "42", tag "abc", stat key "paper_7" gives
     * "42_abc_browse.solution.index_paper_7". Each user, course and list therefore keeps its own
     * saved page.
     */
    private String getPageStatKey() {
        return String.format("%s_%s_%s_%s", UserSession.getInstance().getUserId(), getTag(), "browse.solution.index", getStatKey());
    }

    @Override
    public List<Long> getQuestionIdList() {
        return questionIds;
    }

    /**
     * Treats count as a page index. Values outside the adapter's range are ignored rather than
     * passed to the pager.
     */
    @Override
    public void setCount(int count) {
        if (count >= 0 && count < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(count);
        }
    }

    @Override
    public int getCount() {
        return viewPager.getCurrentItem();
    }

    @Override
    public boolean isNightThemeSupported() {
        return true;
    }

    @Override
    public boolean isFontScaleEnabled() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.solution_browse_activity;
    }

    /**
     * The default passes questionIds through but takes the manager, tag and title from the
     * activity itself.
     */
    protected FragmentStatePagerAdapter createPagerAdapter(FragmentManager fragmentManager, String appType,
                                                      List<Long> questionIds, String title) {
        return new SolutionPagerAdapter(getSupportFragmentManager(), getTag(), questionIds, getTitleText());
    }

    protected abstract String getTitleText();

    protected abstract String getStatKey();

    /**
     * A state adapter, so fragments for pages far from the current one can be destroyed with their
     * state saved instead of all being kept in memory.
     */
    public static class SolutionPagerAdapter extends FragmentStatePagerAdapter {
        List<Long> questionIds = new ArrayList<>();
        String tiCourse;
        String title;

        public SolutionPagerAdapter(FragmentManager fm, String tiCourse, List<Long> questionIds, String title) {
            super(fm);
            this.tiCourse = tiCourse;
            this.title = title;
            // A null or empty list keeps the empty default, so getCount returns 0 instead of
            // throwing.
            if (!CollectionUtils2.isEmpty(questionIds)) {
                this.questionIds = questionIds;
            }
        }

        @Override
        public int getCount() {
            return questionIds.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A negative position gets a blank fragment instead of an index error.
            if (position < 0) {
                return new FbFragment();
            }
            BaseSolutionFragment fragment = BaseSolutionFragment.newInstance(tiCourse,
                    questionIds.get(position),
                    title);
            // When isNotBanned rejects the course, the fragment is limited to the single mode 4.
            if (!SubjectFilter2.isNotBanned(tiCourse)) {
                List<Integer> modes = new ArrayList<>();
                modes.add(4);
                fragment.setModes(modes);
            }
            return fragment;
        }
    }
}
