/*
 * Shows the solutions for one question suite inside a collapsible panel built from a top and a
 * bottom layout. That panel holds the passage material view, a ViewPager of per-question solution
 * pages with a tab strip, and buttons for keywords and translation. The base class calls
 * showSuite, which installs the pager adapter and tabs, renders the material, wires both buttons
 * and observes two LiveData in the activity-scoped LoadStateViewModel that expand or collapse the
 * panel. showTranslation is shared between the translate handler and renderMaterial, and
 * panelExpanded records whether this fragment itself expanded the panel. Page changes post the
 * suite-wide question index to the data source's page state.
 */
package com.vallenix.android.module.kaoyan.english.exercise.solution;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.accessory.kaoyan.KeywordAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.module.kaoyan.english.exercise.R;
import com.vallenix.android.module.kaoyan.english.exercise.base.data.EnglishQuestion;
import com.vallenix.android.module.kaoyan.english.exercise.base.data.QuestionSuite;
import com.vallenix.android.module.kaoyan.english.exercise.base.view.EnglishQuestionCollapseView;
import com.vallenix.android.module.kaoyan.english.exercise.question.EnglishMaterialView;
import com.vallenix.android.ui.FbScrollView;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.AnswerPopup;
import unnamed.BasePagerAdapter;
import unnamed.CollectionUtils;
import unnamed.ChoiceStyleFormatter;
import unnamed.EventTracker;
import unnamed.ExerciseDataSource;
import unnamed.ExerciseUtils;
import unnamed.FragmentNavigator;
import unnamed.GuideHelper;
import unnamed.LoadStateViewModel;
import unnamed.QuestionUtils;
import unnamed.TextFormatter;
import unnamed.ValueSupplier;
import androidx.lifecycle.ViewModelProviders;
import unnamed.ViewUtils;
import unnamed.WordLookup;

public class EnglishNormalSolutionFragment extends BaseEnglishSolutionFragment {
    private LinearLayout container;
    private EnglishQuestionCollapseView questionCollapseView;
    private EnglishMaterialView materialView;
    private ViewPager questionViewPager;
    private ImageView wordsView;
    private ImageView transView;
    /**
     * When true, renderMaterial shows the "clyw" label text of the first question instead of the
     * material content; toggled by the translate button.
     */
    private boolean showTranslation;
    /**
     * Set only when one of the LiveData handlers expands the panel, so those handlers collapse
     * only a panel they opened and leave one the user expanded alone.
     */
    private boolean panelExpanded = false;

    public static EnglishNormalSolutionFragment newInstance(String coursePrefix, int suitePosition) {
        EnglishNormalSolutionFragment fragment = new EnglishNormalSolutionFragment();
        fragment.setArguments(newArguments(coursePrefix, suitePosition));
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The collapse view fills this container. Its collapsed height and its default expanded
        // bottom height come from dimension resources.
        this.container = new LinearLayout(container.getContext());
        questionCollapseView = new EnglishQuestionCollapseView(getContext());
        ViewUtils.addViewMatchParent(this.container, questionCollapseView);
        questionCollapseView.setCollapsedHeight((int) getResources().getDimension(R.dimen.kyyy_exercise_panel_collapsed_height));
        questionCollapseView.setDefaultBottomHeight((int) getResources().getDimension(R.dimen.kyyy_exercise_panel_expand_height));
        questionCollapseView.setUpView(ViewUtils.inflateView(this.container,
                R.layout.kaoyan_english_exercise_question_top_view, false));
        questionCollapseView.setBottomView(ViewUtils.inflateView(this.container,
                R.layout.kaoyan_english_exercise_question_bottom_view, false));

        return this.container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These ids are looked up from the whole fragment view, which by now includes the top and
        // bottom layouts inflated into the collapse view.
        materialView = (EnglishMaterialView) getView().findViewById(R.id.question_material_view);
        questionViewPager = (ViewPager) getView().findViewById(R.id.question_viewpager);
        wordsView = (ImageView) getView().findViewById(R.id.view_words);
        transView = (ImageView) getView().findViewById(R.id.view_trans);
    }


    @Override
    protected void showSuite(final QuestionSuite suite) {
        // Without material nothing is set up: no adapter, no tabs and no button handlers.
        if (suite.getMaterial() == null) {
            return;
        }

        // this::asFragment is passed as a supplier so each solution page can render against this
        // fragment.
        questionViewPager.setAdapter(new SolutionPagerAdapter(this::asFragment, this.coursePrefix,
                suite.getQuestions(), owner));
        questionViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The posted value is the question's index across all suites, for example start
                // index 5 plus page 2 gives 7.
                owner.getPageState().postValue(suite.getStartIndexOfTotal() + position);
                EventTracker.logEvent(10017020L);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The first question drives the whole suite's header: its module type picks questions_tab2
        // when it equals 1 and questions_tab otherwise, and it also supplies the translation text
        // and the keywords below.
        EnglishQuestion firstQuestion = suite.getQuestions().get(0);
        TabLayout tab = (TabLayout) getView().findViewById(QuestionUtils.getModuleType(firstQuestion) != 1
                ? R.id.questions_tab : R.id.questions_tab2);
        tab.setVisibility(View.VISIBLE);
        tab.setupWithViewPager(questionViewPager);
        // The panel starts collapsed each time a suite is shown.
        questionCollapseView.collapse();

        // The "clyw" label of the first question is the translation text; when CollectionUtils
        // reports it empty, the translate button is hidden.
        String originText = QuestionUtils.getLabelContent(firstQuestion, "clyw");
        renderMaterial(materialView, suite, originText);
        // no translation text, hide the translate button
        transView.setVisibility(CollectionUtils.isEmpty(originText) ? View.GONE : View.VISIBLE);
        transView.setOnClickListener(v -> onTranslateClicked(suite, originText, firstQuestion, v));

        // The loading state drives the keywords toggle and the error state drives panel expansion.
        // Both are observed with this fragment as the lifecycle owner.
        LoadStateViewModel stateViewModel = ViewModelProviders.of(getActivity()).get(LoadStateViewModel.class);
        stateViewModel.getLoadingState().observe(this, this::onWordsToggled);
        stateViewModel.getErrorState().observe(this, this::onPanelExpandChanged);
        // Keywords come from the first question only, and the words button is hidden when there
        // are none.
        KeywordAccessory.KeyWord[] words = QuestionUtils.getKeyWords2((Question) suite.getQuestions().get(0));
        wordsView.setVisibility(CollectionUtils.isEmpty(words) ? View.GONE : View.VISIBLE);
        wordsView.setOnClickListener(v -> onWordsClicked(words, stateViewModel, firstQuestion, v));

        // The guide is shown only if the fragment is visible at this moment, posted 100 ms later
        // on the pager's message queue.
        if (getUserVisibleHint()) {
            final AnswerPopup answerPopup = new AnswerPopup(getActivity());
            questionViewPager.postDelayed(() -> showGuide(answerPopup), 100L);
        }
    }


    /**
     * Flips the flag and re-renders, so the material switches between the original content and the
     * translation text. Word lookup is then bound again on the freshly set content.
     */
    private void onTranslateClicked(QuestionSuite suite, String originText, EnglishQuestion firstQuestion, View view) {
        showTranslation = !showTranslation;
        renderMaterial(materialView, suite, originText);
        WordLookup.bindWordClick(getActivity(), materialView, coursePrefix);
        EventTracker.logEvent(10017006L,
                "course", coursePrefix,
                "type", QuestionUtils.getTypeName(firstQuestion));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * A true value expands a collapsed panel and marks it as opened here. A false value collapses
     * it only if this fragment opened it, so a panel the user expanded stays open. The icon
     * follows the value in both cases.
     */
    private void onWordsToggled(Boolean word) {
        if (word && !questionCollapseView.isExpanded()) {
            panelExpanded = true;
            questionCollapseView.expand();
        } else if (!word && panelExpanded) {
            panelExpanded = false;
            questionCollapseView.collapse();
        }
        wordsView.setImageResource(word ? R.drawable.kaoyan_english_exercise_ic_view_words_pressed :
                R.drawable.kaoyan_english_exercise_ic_view_words_normal);
    }

    /**
     * Same expand and collapse rule as onWordsToggled, without the icon change.
     */
    private void onPanelExpandChanged(Boolean eng) {
        if (eng && !questionCollapseView.isExpanded()) {
            panelExpanded = true;
            questionCollapseView.expand();
        } else if (!eng && panelExpanded) {
            panelExpanded = false;
            questionCollapseView.collapse();
        }
    }


    private void onWordsClicked(KeywordAccessory.KeyWord[] words, LoadStateViewModel stateViewModel,
            EnglishQuestion firstQuestion, View view) {
        StringBuilder sb = new StringBuilder();
        for (KeywordAccessory.KeyWord w : words) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(w.getWordId());
        }
        // Opens KeywordsFragment over the activity's content area. Posting true to the loading
        // state then reaches onWordsToggled, which expands the panel and shows the pressed words
        // icon.
        FragmentNavigator.showFragment(getFragmentManager(),
                KeywordsFragment.newInstance(coursePrefix, words),
                android.R.id.content, 0, false);
        stateViewModel.getLoadingState().postValue(true);
        EventTracker.logEvent(10017007L,
                "course", coursePrefix,
                "type", QuestionUtils.getTypeName(firstQuestion));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * All three guides share one popup, anchored to the activity, the words button and the
     * translate button in turn.
     */
    private void showGuide(AnswerPopup answer) {
        WordLookup.showPickWordGuide(answer, getActivity(), 1);
        GuideHelper.showKeywordsGuide(answer, wordsView);
        GuideHelper.showTransGuide(answer, transView);
    }

    /**
     * Rebuilds the material from the current showTranslation value. Body and title pass through
     * the same choice styler with the fb_blue color and the fixed color constant, and the body
     * uses the space-normalised label text when translating and the material content otherwise.
     */
    private void renderMaterial(EnglishMaterialView materialView, QuestionSuite suite, String label) {
        int color = materialView.getContext().getResources().getColor(R.color.fb_blue);
        EnglishQuestion firstQuestion = suite.getQuestions().get(0);
        int russian = 0x1A3C7CFC;

        String materialBody = showTranslation ? ChoiceStyleFormatter.applyChoiceStyle(firstQuestion, TextFormatter.normalizeSpaces(label), color,
                color, russian, color) :
                ChoiceStyleFormatter.applyChoiceStyle(firstQuestion,
                        suite.getMaterial().getContent(), color, color, russian, color);

        String title = ChoiceStyleFormatter.applyChoiceStyle(firstQuestion,
                QuestionUtils.getLabelContent(firstQuestion, "cltg"), color, color, russian,
                color);

        // findAnswer supplies the user's answers for the material, and the last callback jumps to
        // the question whose show index the user picks.
        materialView.setContent(suite, true, showTranslation, this::findAnswer,
                QuestionUtils.getShortSourceOrEmpty(firstQuestion),
                materialBody, title, null, index -> this.onSolutionIndexSelected(suite, index));

        // Observers from an earlier render are removed first, so repeated renders, one per
        // translate toggle, do not stack bindMaterialText observers.
        viewModel.getModuleDesc(QuestionUtils.getModuleType(firstQuestion)).removeObservers(this);
        viewModel.getModuleDesc(QuestionUtils.getModuleType(firstQuestion))
                .observe(this, text -> bindMaterialText(materialView, text));

        transView.setImageResource(showTranslation ? R.drawable.kaoyan_english_exercise_ic_view_trans_pressed :
                R.drawable.kaoyan_english_exercise_ic_view_trans_normal);
    }


    /**
     * Returns null when the data source holds no user answer for the id, and otherwise the answer
     * wrapped in that entry.
     */
    private Answer findAnswer(Integer questionId) {
        return owner.getUserAnswer(questionId) == null ? null : owner.getUserAnswer(questionId).getAnswer();
    }

    /**
     * Matches the picked show index against each question and moves to the first match, then
     * collapses the panel. For example, show index 3 held by the question at list index 1 selects
     * page 1; with no match nothing changes.
     */
    private void onSolutionIndexSelected(QuestionSuite suite, Integer selectedIndexInCard) {
        for (int index = 0; index < suite.getQuestionCount(); index++) {
            EnglishQuestion question = suite.getQuestions().get(index);
            if (question.getShowIndex() == selectedIndexInCard) {
                setCurrentPage(index);
                questionCollapseView.collapse();
                break;
            }
        }
    }

    private void bindMaterialText(EnglishMaterialView materialView, String text) {
        // Shows the module description as a tip whose click opens a popup with the same text.
        materialView.setQuestionTip(text, v -> onLinkClicked(text, v));
    }

    private void onLinkClicked(String text, View view) {
        ExerciseUtils.showTipPopup(getActivity(), text, view);
        EventTracker.logEvent(10017022L);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * On becoming visible, the suite-wide index of the current page is posted again so the shared
     * page state matches this fragment. This is skipped while the view or data source is not yet
     * set up.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (getView() == null || owner == null) {
                return;
            }

            QuestionSuite suite = owner.getQuestionSuite(suitePosition);
            if (suite != null) {
                owner.getPageState().postValue(suite.getStartIndexOfTotal() + getCurrentPage());
            }
        }
    }

    @Override
    public void setCurrentPage(int pageIndex) {
        if (questionViewPager != null) {
            questionViewPager.setCurrentItem(pageIndex);
        }
    }

    /**
     * Returns 0 until the pager has been found in onViewCreated.
     */
    public int getCurrentPage() {
        if (questionViewPager == null) {
            return 0;
        }
        return questionViewPager.getCurrentItem();
    }

    private Fragment asFragment() {
        return this;
    }

    /**
     * One page per question, each a scroll view wrapping an EnglishSolutionView that is built from
     * the data source's solution, user answer and analysis for that question id.
     */
    static class SolutionPagerAdapter extends BasePagerAdapter {
        private ValueSupplier<Fragment> fragmentProvider;
        private String coursePrefix;
        private ExerciseDataSource owner;
        private List<EnglishQuestion> questions;

        SolutionPagerAdapter(ValueSupplier<Fragment> fragmentProvider, String coursePrefix,
                List<EnglishQuestion> questions,
                ExerciseDataSource owner) {
            this.fragmentProvider = fragmentProvider;
            this.coursePrefix = coursePrefix;
            this.questions = questions;
            this.owner = owner;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            EnglishQuestion question = questions.get(position);

            FbScrollView scrollView = new FbScrollView(container.getContext());
            EnglishSolutionView view = new EnglishSolutionView(container.getContext());
            ViewUtils.addViewMatchWidth(scrollView, view);
            // canShowSolution passes only free-response questions, while alwaysAllow returns true
            // for every question.
            view.render(fragmentProvider.get(),
                    coursePrefix, owner.getSolution((long) question.getId()), owner.getUserAnswer(question.getId()),
                    owner.getAnalysis(question.getId()),
                    false, false,
                    SolutionPagerAdapter::canShowSolution, SolutionPagerAdapter::alwaysAllow);
            container.addView(scrollView);
            return scrollView;
        }

        private static Boolean canShowSolution(Question question) {
            return ExerciseUtils.isFreeResponse(question);
        }

        private static Boolean alwaysAllow(Question question) {
            return true;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the scroll view returned by instantiateItem, so removing it takes away
            // the whole page.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return CollectionUtils.isEmpty(questions) ? 0 : questions.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title is the question's show index followed by 题, for example show index 3
            // gives "3题".
            return String.format("%d题", questions.get(position).getShowIndex());
        }

        // -2: pages are always recreated when the data set changes
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity is the match.
            return view == object;
        }
    }
}
