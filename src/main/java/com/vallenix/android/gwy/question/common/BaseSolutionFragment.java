/*
 * Shows the answer and analysis for one question inside a vertical LinearLayout that this fragment
 * creates. The arguments bundle carries the course, solution id, title, video flag and hide flag.
 * onActivityCreated reads them, finds an ExerciseStateHost ancestor and takes its AnswerProvider.
 * The solution comes from that provider at once or through an observer. QuestionViewModel then
 * delivers the Question to renderSolution, which fills either the container itself or the inner
 * layout of a built question view. pause and resume are passed on to the children list, which is
 * also handed to the analysis-render builder.
 */
package com.vallenix.android.gwy.question.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.question.common.data.Solution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AnswerProvider;
import unnamed.ArgumentAnalysisRender;
import unnamed.ChainedRender;
import unnamed.CollectionUtils2;
import unnamed.ExerciseData;
import unnamed.ExerciseHost;
import unnamed.ExerciseStateHost;
import unnamed.ListenableFrameRender;
import unnamed.Pausable;
import unnamed.PickArgumentSolutionRender;
import unnamed.QuestionAnalytics;
import unnamed.QuestionViewFactory;
import unnamed.QuestionViewBuilder;
import unnamed.QuestionViewModel;
import unnamed.ScreenUtils;
import unnamed.SolutionItem;
import unnamed.SolutionLayoutHelper;
import unnamed.SolutionRenderFactory;
import unnamed.SolutionStatisticsItem;
import unnamed.SubjectFilter2;
import unnamed.ViewUtils;

public class BaseSolutionFragment extends FbFragment implements Pausable {
    /**
     * Bundle keys written by createArguments and read back in onActivityCreated; both sides use
     * these constants, so a changed value still matches.
     */
    public static String KEY_ID = "solution.di";
    public static String KEY_COURSE = "solution.ti.course";
    public static String KEY_TITLE = "solution.title";
    public static String KEY_VIDEO = "solution.video.txy";
    /**
     * Must be positive; onActivityCreated shows a toast and renders nothing when it is zero or
     * negative.
     */
    protected long solutionId;
    protected String title;
    protected String course;
    protected boolean videoEnabled;
    /**
     * When true, fillLayout skips createExtraViews, so only the answer renders and the optional
     * extra item are shown.
     */
    protected boolean hidden;

    /**
     * Each entry is paused and resumed along with this fragment; the same list is passed to
     * buildAnalysisRenders.
     */
    protected List<Pausable> children = new ArrayList<>();
    /**
     * Keyed by an int, but createSolutionViews only ever looks up key 5.
     */
    private Map<Integer, SolutionExtraProvider> extraProviders = new HashMap<>();
    private LinearLayout container;
    private OnCompleteListener completeListener;
    public static String KEY_HIDE = "solution.hide";
    /**
     * If it contains 1, renderSolution fills the container directly and skips the question view
     * builder; the list is also passed to buildAnalysisRenders.
     */
    protected List<Integer> modes = new ArrayList<>();

    /**
     * Assigned in onActivityCreated before any observer is registered, so every render path that
     * reads it runs after it is set.
     */
    protected AnswerProvider dataSource;

    /**
     * Video and hidden both default to false.
     */
    public static BaseSolutionFragment newInstance(String course, long solutionId, String title) {
        return newInstance(course, solutionId, title, false, false);
    }

    public static BaseSolutionFragment newInstance(String course, long solutionId, String title,
                                                   boolean videoEnabled, boolean hidden) {
        BaseSolutionFragment baseSolutionFragment = new BaseSolutionFragment();
        baseSolutionFragment.setArguments(createArguments(course, solutionId, title, videoEnabled, hidden));

        return baseSolutionFragment;
    }

    public static Bundle createArguments(String course, long solutionId, String title) {
        return createArguments(course, solutionId, title, false, false);
    }

    public static Bundle createArguments(String course, long solutionId, String title,
                                         boolean videoEnabled, boolean hidden) {
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_ID, solutionId);
        bundle.putString(KEY_COURSE, course);
        bundle.putString(KEY_TITLE, title);
        bundle.putBoolean(KEY_VIDEO, videoEnabled);
        bundle.putBoolean(KEY_HIDE, hidden);
        return bundle;
    }

    /**
     * A null argument is ignored and the current list stays, which starts empty; modes is read
     * when rendering, not here.
     */
    public void setModes(List<Integer> modes) {
        if (modes != null) {
            this.modes = modes;
        }
    }

    public void setActivityListener(OnCompleteListener listener) {
        completeListener = listener;
    }

    /**
     * Putting again under the same key replaces the earlier provider.
     */
    public void putExtraProvider(int key, SolutionExtraProvider provider) {
        extraProviders.put(key, provider);
    }

    @Override
    public View createContentView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = new LinearLayout(container.getContext());
        this.container.setOrientation(LinearLayout.VERTICAL);

        return this.container;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments take precedence: when present they replace savedInstanceState entirely, so
        // saved state is read only for a fragment without arguments.
        if (getArguments() != null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            course = savedInstanceState.getString(KEY_COURSE);
            solutionId = savedInstanceState.getLong(KEY_ID);
            title = savedInstanceState.getString(KEY_TITLE);
            videoEnabled = savedInstanceState.getBoolean(KEY_VIDEO);
            hidden = savedInstanceState.getBoolean(KEY_HIDE, false);
        }
        // A missing course or a non-positive id stops here, and no observer is registered.
        if (CollectionUtils2.isEmpty(course) || solutionId <= 0) {
            ToastUtils.showLong("Illegal param!");
            return;
        }

        // The state host must be an ancestor of this fragment; without one there is no data source
        // and nothing is rendered.
        ExerciseStateHost stateHost = ExerciseHost.findAncestor(this, ExerciseStateHost.class);
        if (stateHost == null) {
            ToastUtils.showShort("Illegal host activity");
            return;
        }

        dataSource = stateHost.getAnswerProvider();
        // A solution the provider already has is shown at once; otherwise the observer is
        // registered first and clearAnswer runs after it.
        Solution solution = dataSource.getSolution(solutionId);
        if (solution != null) {
            showSolution(stateHost, solution, hidden);
        }
        else {
            // The observer is bound to this fragment's lifecycle, and every emission renders again
            // through showSolution.
            dataSource.observeSolution(solutionId).observe(this, (Solution sol) -> loadSolution(stateHost, sol));
            dataSource.clearAnswer(solutionId);
        }
    }

    private void loadSolution(ExerciseStateHost stateHost, Solution solution) {
        showSolution(stateHost, solution, hidden);
    }

    private void showSolution(ExerciseStateHost stateHost, Solution solution, boolean hidden) {
        // The exercise stays null unless the data source also implements ExerciseData.
        ExerciseData exerciseHost = dataSource instanceof ExerciseData ? (ExerciseData) dataSource : null;
        Exercise exercise = exerciseHost != null ? exerciseHost.getExercise() : null;
        QuestionViewModel.obtain(getActivity(), exercise, stateHost.getTag(), solutionId, solution)
                .observe(this, q -> onQuestionLoaded(hidden, q));
    }

    private void onQuestionLoaded(boolean hidden, Question question) {
        // Questions that are not a Solution are ignored and leave the container unchanged.
        if (question instanceof Solution){
            renderSolution(((Solution) question), hidden);
        }
    }

    @Override
    public void pause() {
        for (Pausable child : children) {
            child.pause();
        }
    }

    @Override
    public void resume() {
        for (Pausable child : children) {
            child.resume();
        }
        // Each resume also reports an analysis page view for this solution id and course.
        QuestionAnalytics.reportAnalysisPageView(getActivity(), solutionId, course);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing the fragment also pauses every child.
        pause();
    }

    private void renderSolution(Solution solution, boolean hidden) {
        // Cleared on each render so that repeated emissions do not stack views.
        container.removeAllViews();
        UserAnswer ua = dataSource.getUserAnswer(solution.id);
        Object analysis = dataSource.getAnalysis(solution.id);
        // Mode 1 path: with modes [1], fillLayout works on the container itself and the listener
        // receives the container.
        if (modes.contains(1)) {
            fillLayout(container, null, solution, ua, analysis, hidden);
            if (completeListener != null) {
                completeListener.onComplete(container);
            }
        }
        else {
            // The answer section gets the user's answer, or null when the user has none.
            QuestionViewFactory.MaterialViewFactory answerRender =
                    SolutionRenderFactory.createAnswerSection(solution, ua == null ? null : ua.getAnswer());
            ExerciseData exerciseHost = dataSource instanceof ExerciseData ? (ExerciseData) dataSource : null;
            Exercise exercise = exerciseHost != null ? exerciseHost.getExercise() : null;
            // The collapsed height is 40% of the screen height; on a 2000 px screen that is
            // (int)(2000 * 0.4f) = 800 px.
            View view = new QuestionViewBuilder()
                    .setQuestion(solution)
                    .setCollapsed(false)
                    .setCollapsedHeight((int) (ScreenUtils.getScreenHeight() * 0.4f))
                    .setEditable(SubjectFilter2.isAllowedForSheet(course, exercise == null ? null : exercise.getSheet()))
                    .setContentProvider(null)
                    .setRenderer((layout, contentView) -> onLayoutReady(solution, ua, analysis, hidden, layout, contentView))
                    .setCallback(answerRender)
                    .build(container.getContext())
                    .createView(container.getContext());
            // Cleared again so that only the freshly built question view remains in the container.
            container.removeAllViews();
            ViewUtils.addViewMatchParent(container, view);
        }
    }

    /**
     * Called by the builder's renderer with its inner layout and the question content view; unlike
     * mode 1, the listener receives that inner layout.
     */
    private void onLayoutReady(
            Solution solution, UserAnswer ua, Object analysis, boolean hidden,
            LinearLayout layout, View contentView) {
        fillLayout(layout, contentView, solution, ua, analysis, hidden);
        if (completeListener != null) {
            completeListener.onComplete(layout);
        }
    }

    protected List<SolutionItem> createSolutionViews(LinearLayout layout, View qContentView, Solution solution,
                                                     UserAnswer ua, Object analysis) {
        // The factory's answer renders are copied into a new ArrayList before the extra item is
        // appended.
        final List<SolutionItem> views =
                new ArrayList<SolutionItem>(SolutionRenderFactory.buildAnswerRenders(getActivity(), solution, layout, qContentView, ua, analysis));
        SolutionItem extraRender = null;
        // An item from provider 5 takes precedence over the statistics fallback; if it is a
        // ChainedRender it is wrapped in a ListenableFrameRender.
        if (extraProviders.containsKey(5)) {
            extraRender = extraProviders.get(5).create(course, solution, ua);
            if (extraRender instanceof ChainedRender) {
                extraRender = new ListenableFrameRender(getActivity(), (ChainedRender) extraRender);
            }
        }

        // The statistics item is a fallback, used only when no provider item exists and the type
        // is neither argument-analysis nor pick-argument.
        if (!(ArgumentAnalysisRender.isEligibleType(solution.getType()) ||
                PickArgumentSolutionRender.isPickArgumentType(solution.getType())) && extraRender == null) {
            // 参判/共情 不显示
            extraRender = new ListenableFrameRender(getActivity(), new SolutionStatisticsItem(getActivity(), this, course, solution, ua));
        }

        if (null != extraRender) {
            views.add(extraRender);
        }
        return views;
    }

    protected List<SolutionItem> createExtraViews(LinearLayout layout, Solution solution) {
        // The scroll parent is looked up from the layout being filled and handed to the analysis
        // renders.
        ScrollView scrollContainer = QuestionViewFactory.findScrollParent(layout);

        return SolutionRenderFactory.buildAnalysisRenders(this, course, solution,
                scrollContainer, children, modes, videoEnabled);
    }

    protected void fillLayout(LinearLayout layout, View qContentView, Solution solution, UserAnswer ua, Object analysis, boolean hidden) {
        // Emptied first so that a repeated fill starts from a clean layout.
        layout.removeAllViews();
        final List<SolutionItem> views =
                new ArrayList<SolutionItem>(createSolutionViews(layout, qContentView, solution, ua, analysis));
        if (!hidden) {
            views.addAll(createExtraViews(layout, solution));
        }
        // Items are added in list order: answer renders, then the extra item, then the analysis
        // renders unless hidden is set.
        SolutionLayoutHelper.addItems(layout, views);
    }

    public interface OnCompleteListener {
        void onComplete(LinearLayout layout);
    }

    /**
     * The item it returns may be null; in that case the statistics fallback in createSolutionViews
     * can still apply.
     */
    public interface SolutionExtraProvider {
        SolutionItem create(String course, Solution solution, UserAnswer ua);
    }
}
