/*
 * Shows one English practice question inside the host activity, reading course, id, source and the
 * remove-correct flag from its arguments. The solution comes from the activity-scoped AnswerCache,
 * either from its cache or fetched and observed. It is shown either as a writing-solution layout
 * or as an EnglishQuestionCollapseView, with material on top and the question or its solution
 * below. Choosing an option stores a UserAnswer in the same cache and switches the panel to the
 * solution. With removeCorrect set and a correct answer, it also asks the server to delete the
 * question from the wrong-question list. Activity-scoped LoadStateViewModel states expand and
 * collapse the panel automatically.
 */
package com.vallenix.android.module.kaoyan.english.exercise.practice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.accessory.kaoyan.KeywordAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.gwy.question.Api;
import com.vallenix.android.gwy.question.common.BaseSolutionFragment;
import com.vallenix.android.module.kaoyan.english.exercise.R;
import com.vallenix.android.module.kaoyan.english.exercise.base.view.EnglishQuestionCollapseView;
import com.vallenix.android.module.kaoyan.english.exercise.question.EnglishMaterialView;
import com.vallenix.android.module.kaoyan.english.exercise.question.EnglishQuestionView;
import com.vallenix.android.module.kaoyan.english.exercise.solution.EnglishSolutionView;
import com.vallenix.android.module.kaoyan.english.exercise.solution.KeywordsFragment;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.FbScrollView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Response;

import unnamed.AnswerCache;
import unnamed.AnswerPopup;
import unnamed.ApiServiceFactory;
import unnamed.AppRuntime;
import unnamed.CachedDataViewModel;
import unnamed.ChoiceAnswerUtils;
import unnamed.ChoiceStyleFormatter;
import unnamed.CollectionUtils;
import unnamed.DimenUtils;
import unnamed.EventTracker;
import unnamed.ExerciseHost;
import unnamed.ExerciseUtils;
import unnamed.FragmentNavigator;
import unnamed.IoScheduler;
import unnamed.LoadStateViewModel;
import unnamed.ModuleDescViewModel;
import unnamed.Pausable;
import unnamed.QuestionTypes;
import unnamed.QuestionUtils;
import unnamed.TextFormatter;
import unnamed.ViewBinder;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import unnamed.ViewUtils;
import unnamed.WordLookup;

public class EnglishPracticeFragment extends FbFragment implements Pausable{

    protected String course;
    protected long questionId;
    protected String source;
    protected boolean removeCorrect;
    /**
     * Shared by every page of the activity; holds solutions and user answers keyed by question id.
     */
    AnswerCache solutionViewModel;
    /**
     * Reset when the page starts and on resume; submitAnswer measures answer time from it.
     */
    long startTime;
    /**
     * Copy-on-write, so listeners can be added or removed while pause iterates.
     */
    List<Pausable> listeners = new CopyOnWriteArrayList<>();
    LinearLayout contentLayout;
    private EnglishQuestionCollapseView collapseView;
    private EnglishMaterialView materialView;
    private LinearLayout questionContainer;
    private ImageView wordsView;
    private ImageView transView;
    private boolean translationShown;
    /**
     * True only while this page itself expanded the panel, so automatic collapse undoes only its
     * own expansion and never one the user made.
     */
    private boolean autoCollapsed = false;

    /**
     * The arguments carry the base solution keys plus "correct.remove", which onActivityCreated
     * reads back.
     */
    public static Fragment newInstance(String course, long questionId, String source, boolean removeCorrect) {
        EnglishPracticeFragment f = new EnglishPracticeFragment();
        Bundle arguments = BaseSolutionFragment.createArguments(course, questionId, source);
        arguments.putBoolean("correct.remove", removeCorrect);
        f.setArguments(arguments);
        return f;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Single root for the page; each show method clears it before adding its layout.
        contentLayout = new LinearLayout(container.getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        return contentLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            course = getArguments().getString(BaseSolutionFragment.KEY_COURSE);
            questionId = getArguments().getLong(BaseSolutionFragment.KEY_ID);
            source = getArguments().getString(BaseSolutionFragment.KEY_TITLE);
            removeCorrect = getArguments().getBoolean("correct.remove");
        }
        // Without a course or a positive id the page shows a toast and stays empty.
        if (CollectionUtils.isEmpty(course) || questionId <= 0) {
            ToastUtils.showLong("Illegal param!");
            return;
        }
        // The host must be an ExerciseHost, because its question id list feeds the cache factory.
        if (!(getActivity() instanceof ExerciseHost)) {
            return;
        }
        startTime = System.currentTimeMillis();
        // ViewModelProviders returns the existing AnswerCache for this activity when there is one,
        // so all pages share cached solutions and answers.
        solutionViewModel = ViewModelProviders.of(getActivity(),
                new CachedDataViewModel.ModelFactory(course, ((ExerciseHost) getActivity()).getQuestionIdList()))
                .get(AnswerCache.class);
        Solution solution = solutionViewModel.getSolution(questionId);
        // With a cached solution, the saved user answer is shown too. Otherwise the page asks for
        // the solution and waits for it.
        if (solution != null) {
            showSolution(solutionViewModel.getSolution(questionId), solutionViewModel.getUserAnswer(questionId));
        } else {
            // A fetched solution is shown with no user answer.
            solutionViewModel.getSolutionLiveData(questionId).observe(this, solution1 -> loadSolution(solution1));
            solutionViewModel.fetchSolution(questionId);
        }
    }

    private void loadSolution(Solution solution) {
        showSolution(solution, null);
    }

    @Override
    public void resume() {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void pause() {
        // Forwards the pause to each registered listener.
        for (Pausable listener : listeners) {
            listener.pause();
        }
    }

    private void showSolution(Solution solution, UserAnswer userAnswer) {
        QuestionUtils.normalizeContent(solution);
        // The writing-solution layout is used only when the type counts as writing and is not type
        // code 101; type 101 goes to the panel, where showContent shows its solution.
        if (QuestionTypes.isWriting(solution.getType()) && !isWritingQuestion(solution)) {
            showWritingSolution(solution, userAnswer);
        } else {
            showQuestionWithPanel(solution, userAnswer);
        }
        WordLookup.bindWordClickToContent(getActivity(), course, null);
        // The word-pick guide appears only for the page the user is currently viewing.
        if (getUserVisibleHint()) {
            WordLookup.showPickWordGuide(new AnswerPopup(getActivity()), getActivity(), 1);
        }
    }

    // 写作题不需要有题干，不走 showQuestionWithPanel() 分支
    private void showWritingSolution(Solution solution, UserAnswer userAnswer) {
        contentLayout.removeAllViews();
        View v = ViewUtils.inflateView(contentLayout,
                R.layout.kaoyan_english_exercise_solution_writing_fragment, false);
        ViewUtils.addViewMatchParent(contentLayout, v);
        // getView() is contentLayout, so the lookups find the views that were just added.
        UbbView ubbDesc = getView().findViewById(R.id.desc_ubb);
        ubbDesc.setUbb(solution.getContent());
        new ViewBinder(getView())
                .setText(R.id.source, (CharSequence) String.format(Locale.getDefault(), "来源：%s", QuestionUtils.getShortSourceOrEmpty(solution)));
        EnglishSolutionView solutionView = getView().findViewById(R.id.solution_view);
        // The solution and the answer are read again from the cache by id; the two predicates
        // supply the favorite and editable flags.
        solutionView.render(this, course, solutionViewModel.getSolution((long) solution.getId()),
                solutionViewModel.getUserAnswer(solution.getId()), null /* a practice has no report, so no analysis */,
                false, false, EnglishPracticeFragment::resolveFavorite, EnglishPracticeFragment::notEditable);

    }

    private static Boolean resolveFavorite(Question question) {
        return ExerciseUtils.isFreeResponse(question);
    }

    private static Boolean notEditable(Question question) {
        return false;
    }

    /**
     * 页面结构
     * - collapseView
     * - upViewContainer : 问题 top layout inflate
     */
    private void showQuestionWithPanel(Solution question, UserAnswer userAnswer) {
        contentLayout.removeAllViews();
        collapseView = new EnglishQuestionCollapseView(getContext());
        ViewUtils.addViewMatchParent(contentLayout, collapseView);
        // The collapsed height comes from a dimension resource and becomes the minimum for every
        // later setBottomHeight.
        collapseView.setCollapsedHeight((int) getResources().getDimension(R.dimen.kyyy_exercise_panel_collapsed_height));
        // upViewContainer
        collapseView.setUpView(ViewUtils.inflateView(contentLayout,
                R.layout.kaoyan_english_exercise_question_top_view, false));
        // bottomViewContainer
        collapseView.setBottomView(
                ViewUtils.inflateView(contentLayout,
                        R.layout.kaoyan_english_exercise_brower_question_bottom_view, false));
        // These ids resolve because the top and bottom layouts were just attached under
        // contentLayout through collapseView.
        materialView = getView().findViewById(R.id.question_material_view);
        wordsView = getView().findViewById(R.id.view_words);
        transView = getView().findViewById(R.id.view_trans);
        questionContainer = getView().findViewById(R.id.question_container);
        // Label content used as the translation text; the translation button is hidden when it is
        // empty.
        String transContent = QuestionUtils.getLabelContent(question, "clyw");
        bindMaterial(materialView, question, transContent);
        transView.setVisibility(CollectionUtils.isEmpty(transContent) ? View.GONE : View.VISIBLE);
        transView.setOnClickListener(view -> onTranslationToggle(question, transContent, view));
        // Activity-scoped, so the loading state that onKeywordsClick sets to true reaches this
        // observer and expands the panel.
        LoadStateViewModel loadStateViewModel = ViewModelProviders.of(getActivity()).get(LoadStateViewModel.class);
        loadStateViewModel.getLoadingState().observe(this, this::onWordsToggle);
        loadStateViewModel.getErrorState().observe(this, this::syncCollapse);
        KeywordAccessory.KeyWord[] keyWords = QuestionUtils.getKeyWords2(question);
        wordsView.setVisibility(CollectionUtils.isEmpty(keyWords) ? View.GONE : View.VISIBLE);
        wordsView.setOnClickListener(view -> onKeywordsClick(keyWords, loadStateViewModel, question, view));

        showContent(questionContainer, question, userAnswer);
    }

    private void onTranslationToggle(Solution question, String transContent, View view) {
        // Flips the flag and rebinds, which swaps the material text and the button icon.
        translationShown = !translationShown;
        bindMaterial(materialView, question, transContent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onWordsToggle(Boolean showKeywords) {
        // Opening keywords on an expanded-false panel expands it and marks it as auto. Closing
        // keywords collapses it only if the mark is set. syncCollapse shares the same flag, so
        // either source can undo an expansion the other one made.
        if (showKeywords && !collapseView.isExpanded()) {
            autoCollapsed = true;
            collapseView.expand();
        } else if (!showKeywords && autoCollapsed) {
            autoCollapsed = false;
            collapseView.collapse();
        }
        wordsView.setImageResource(showKeywords
                ? R.drawable.kaoyan_english_exercise_ic_view_words_pressed
                : R.drawable.kaoyan_english_exercise_ic_view_words_normal);
    }

    private void syncCollapse(Boolean error) {
        // The error state drives the same auto expand and collapse as the loading state.
        if (error && !collapseView.isExpanded()) {
            autoCollapsed = true;
            collapseView.expand();
        } else if (!error && autoCollapsed) {
            autoCollapsed = false;
            collapseView.collapse();
        }
    }

    private void onKeywordsClick(KeywordAccessory.KeyWord[] words,
                                 LoadStateViewModel loadStateViewModel,
                                 Solution question,
                                 View keywordsView) {
        StringBuilder wordIds = new StringBuilder();
        for (KeywordAccessory.KeyWord keyWord : words) {
            if (wordIds.length() > 0) {
                wordIds.append(",");
            }
            wordIds.append(keyWord.getWordId());
        }
        // The keywords list is shown over android.R.id.content, and the loading state is then set
        // to true, which expands the panel through onWordsToggle.
        FragmentNavigator.showFragment(getFragmentManager(),
                KeywordsFragment.newInstance(course, words), android.R.id.content, 0, false);
        loadStateViewModel.getLoadingState().setValue(true);
        EventTracker.logEvent(10017007L, "course", course, "type", QuestionUtils.getTypeName(question));
        SensorsDataAutoTrackHelper.trackViewOnClick(keywordsView);
    }

    private void bindMaterial(EnglishMaterialView materialView, Question question,
                              String transContent) {
        // Returns before touching the icon when there is no material.
        if (question == null || question.getMaterial() == null) {
            return;
        }
        int colorBlue = materialView.getContext().getResources().getColor(R.color.fb_blue);
        // Either the translation, with its spaces normalized, or the original material is styled
        // with the same choice colors.
        String material = translationShown
                ? ChoiceStyleFormatter.applyChoiceStyle(question, TextFormatter.normalizeSpaces(transContent),
                colorBlue, colorBlue, 0x1a3c7cfc, colorBlue)
                : ChoiceStyleFormatter.applyChoiceStyle(question, question.getMaterial().getContent(),
                colorBlue, colorBlue, 0x1a3c7cfc, colorBlue);
        String tips = ChoiceStyleFormatter.applyChoiceStyle(question,
                QuestionUtils.getLabelContent(question, "cltg"), colorBlue, colorBlue, 0x1a3c7cfc, colorBlue);
        // The lambda lets the material view look up the stored answer for each sub-question id.
        materialView.setContent(
                null,
                true,
                translationShown,
                questionId -> findAnswer(questionId),
                QuestionUtils.getShortSourceOrEmpty(question),
                material,
                tips,
                null, null);
        ModuleDescViewModel moduleDescViewModel =
                ViewModelProviders.of(getActivity()).get(ModuleDescViewModel.class);
        // Every bind, including each translation toggle, replaces this page's earlier observer.
        LiveData<String> moduleDesc = moduleDescViewModel.getModuleDesc(QuestionUtils.getModuleType(question));
        moduleDesc.removeObservers(this);
        moduleDesc.observe(this, s -> bindMaterialText(materialView, s));
        transView.setImageResource(translationShown
                ? R.drawable.kaoyan_english_exercise_ic_view_trans_pressed
                : R.drawable.kaoyan_english_exercise_ic_view_trans_normal);
    }

    /**
     * Returns null when no answer is stored for the id.
     */
    private Answer findAnswer(Integer questionId) {
        if (solutionViewModel.getUserAnswer(questionId) == null) {
            return null;
        }
        return solutionViewModel.getUserAnswer(questionId).getAnswer();
    }

    private void bindMaterialText(EnglishMaterialView materialView, String moduleDesc) {
        materialView.setQuestionTip(moduleDesc, view -> openTranslation(moduleDesc, view));
    }

    private void openTranslation(String moduleDesc, View view) {
        ExerciseUtils.showTipPopup(getActivity(), moduleDesc, view);
        EventTracker.logEvent(10017022L);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showContent(LinearLayout questionContainer, Solution question, UserAnswer userAnswer) {
        // A done answer or type code 101 shows the solution at the full expanded height. Otherwise
        // the question is shown at a height set by the module type. Both the default and the
        // current height are set, so a later collapse returns to the same height.
        if ((userAnswer != null && userAnswer.isDone()) || isWritingQuestion(question)) {
            showSolutionView(questionContainer, question, userAnswer);
            collapseView.setDefaultBottomHeight((int) getResources().getDimension(R.dimen.kyyy_exercise_panel_expand_height));
            collapseView.setBottomHeight((int) getResources().getDimension(R.dimen.kyyy_exercise_panel_expand_height));
        } else {
            showQuestion(questionContainer, question);
            collapseView.setDefaultBottomHeight(getPanelHeight(getActivity(), question));
            collapseView.setBottomHeight(getPanelHeight(getActivity(), question));
        }
    }

    private void showQuestion(LinearLayout questionContainer, Solution question) {
        questionContainer.removeAllViews();
        EnglishQuestionView questionView = new EnglishQuestionView(questionContainer.getContext());
        // Each selection goes to onChoiceSelected, which may submit the answer.
        questionView.render(question,
                null,
                null,
                indices -> onChoiceSelected(question, questionContainer, indices),
                EnglishPracticeFragment::isShowAnswer);
        questionContainer.addView(questionView);
    }

    private void onChoiceSelected(Solution question, LinearLayout container, int[] indices) {
        // Only single-choice and multi-choice selections are submitted; other types ignore them.
        if (QuestionTypes.isSingleChoice(question.type)
                || QuestionTypes.isMultiChoice(question.type)) {
            submitAnswer(container, question, new ChoiceAnswer(ChoiceAnswerUtils.formatIndexes(indices)));
        }
    }

    private static Boolean isShowAnswer(Question question) {
        return true;
    }

    private void showSolutionView(LinearLayout container, Solution question, UserAnswer userAnswer) {
        container.removeAllViews();
        FbScrollView solutionScrollView = new FbScrollView(container.getContext());
        EnglishSolutionView solutionView = new EnglishSolutionView(container.getContext());
        ViewUtils.addViewMatchWidth(solutionScrollView, solutionView);
        // The last predicate is true for every type except code 101.
        solutionView.render(this, course, question, userAnswer, null, false, false, EnglishPracticeFragment::isSolutionVisible, EnglishPracticeFragment::isSolutionHidden);
        container.addView(solutionScrollView);
    }

    private static Boolean isSolutionVisible(Question question) {
        return true;
    }

    private static Boolean isSolutionHidden(Question question) {
        return !isWritingQuestion(question);
    }

    private void submitAnswer(LinearLayout container, Solution question, Answer answer) {
        UserAnswer userAnswer;
        userAnswer = new UserAnswer();
        userAnswer.questionId = question.id;
        // Time is rounded up to whole seconds: 2300 ms gives 2.3, which becomes 3.
        userAnswer.time = (int) Math.ceil((System.currentTimeMillis() - startTime) * 1.0F / 1000);
        userAnswer.answer = answer;
        solutionViewModel.putAnswer(question.id, userAnswer);
        // showContent runs again with the new answer and switches to the solution when the answer
        // counts as done.
        showContent(container, question, userAnswer);
        // The delete request runs on the IO scheduler; on success a "question.wrong.changed"
        // action is broadcast.
        if (removeCorrect && answer != null && answer.isAnswered() && answer.isCorrect(question.correctAnswer)) {
            ApiServiceFactory.getInstance().createService(Api.buildBaseUrl(course), Api.class)
                    .wrongQuestionDelete(question.id)
                    .subscribeOn(IoScheduler.io())
                    .observeOn(IoScheduler.io())
                    .subscribe(new ApiObserver<Response<Void>>() {
                        @Override
                        public void onData(Response<Void> voidResponse) {
                            AppRuntime.getInstance().sendAction("question.wrong.changed");
                        }
                    });
        }
    }

    private static int getPanelHeight(Context context, Question question) {
        // Module type 6 uses 150 dp, and types 7 and 8 use two thirds of the expanded height. The
        // cast comes before the multiply: 601 px gives 1202 / 3 = 400.
        switch (QuestionUtils.getModuleType(question)) {
            case 6:
                return DimenUtils.dp(150);
            case 7:
            case 8:
                return (int) context.getResources().getDimension(R.dimen.kyyy_exercise_panel_expand_height) * 2 / 3;
            default:
                return (int) context.getResources().getDimension(R.dimen.kyyy_exercise_panel_expand_height);
        }
    }

    private static boolean isWritingQuestion(Question question) {
        // The same type code 101 decides both the layout branch and the solution view.
        return question.getType() == 101;
    }
}
