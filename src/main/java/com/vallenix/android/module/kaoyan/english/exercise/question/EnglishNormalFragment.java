/*
 * Shows one English question suite as a collapsible panel, with reading material in the top view
 * and a ViewPager of questions in the bottom view. createContentView builds the collapse view, and
 * onViewCreated looks up the material view and the pager inside it. onSuiteReady needs both: it
 * fills the material, picks a translation or an option pager from the first question's type, and
 * links the pager to a tab strip. Page changes are written to the shared suiteStore as a
 * suite-wide index, and setContentVisible sets an editable flag that the pager helpers read back
 * through method references.
 */
package com.vallenix.android.module.kaoyan.english.exercise.question;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.module.kaoyan.english.exercise.R;
import com.vallenix.android.module.kaoyan.english.exercise.base.BaseQuestionSuiteFragment;
import com.vallenix.android.module.kaoyan.english.exercise.base.data.EnglishQuestion;
import com.vallenix.android.module.kaoyan.english.exercise.base.data.QuestionSuite;
import com.vallenix.android.module.kaoyan.english.exercise.base.view.EnglishQuestionCollapseView;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.AnswerPopup;
import unnamed.ChoiceStyleFormatter;
import unnamed.ChoicePagerHelper;
import unnamed.AnswerEditable;
import unnamed.EventTracker;
import unnamed.ExerciseUtils;
import unnamed.GuideHelper;
import unnamed.QuestionUtils;
import unnamed.TranslationPagerHelper;
import unnamed.ViewUtils;
import unnamed.WordLookup;

public class EnglishNormalFragment extends BaseQuestionSuiteFragment {

    private EnglishQuestionCollapseView collapseView;

    private EnglishMaterialView materialView;
    private ViewPager viewPager;

    private LinearLayout container;

    /**
     * Starts true and changes only in setContentVisible. The pager helpers read it through
     * getEditable or getEditableState each time, so they never hold a copy of it.
     */
    private boolean editable = true;

    public static EnglishNormalFragment newInstance(String tiCourse, int suiteId) {
        EnglishNormalFragment fragment = new EnglishNormalFragment();
        fragment.setArguments(createArguments(tiCourse, suiteId));
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = new LinearLayout(container.getContext());
        collapseView = new EnglishQuestionCollapseView(getContext());
        ViewUtils.addView(this.container, collapseView);
        collapseView.setCollapsedHeight((int) getResources().getDimension(R.dimen.kyyy_exercise_panel_collapsed_height));
        collapseView.setUpView(ViewUtils.inflateView(this.container, R.layout.kaoyan_english_exercise_question_top_view, false));
        collapseView.setBottomView(ViewUtils.inflateView(this.container, R.layout.kaoyan_english_exercise_question_bottom_view, false));
        return this.container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both ids must exist in the layouts inflated in createContentView, because onSuiteReady
        // uses these fields without a null check.
        materialView = getView().findViewById(R.id.question_material_view);
        viewPager = getView().findViewById(R.id.question_viewpager);
    }

    @Override
    public void onSuiteReady(final QuestionSuite suite) {
        // A suite without material keeps the empty panel, and no pager, tabs or guide are set up.
        if (suite.getMaterial() == null) {
            return;
        }
        // Requires a non-empty question list. The first question alone decides the panel height,
        // the styling, the label content and which pager serves the whole suite.
        final EnglishQuestion firstQuestion = suite.getQuestions().get(0);
        final boolean twoPager = QuestionUtils.getModuleType(firstQuestion) == 1;
        collapseView.setDefaultBottomHeight(getPanelHeight(getActivity(), firstQuestion));

        int highlightColor = materialView.getContext().getResources().getColor(R.color.fb_blue);
        // The same colour fills three of the four colour slots. The material text and the label
        // content fetched under "cltg" are styled with identical arguments.
        String materialHtml = ChoiceStyleFormatter.applyChoiceStyle(firstQuestion,
                suite.getMaterial().getContent(), highlightColor,
                highlightColor, 0x1A3C7CFC, highlightColor
        );
        String trainHtml = ChoiceStyleFormatter.applyChoiceStyle(firstQuestion,
                QuestionUtils.getLabelContent(firstQuestion, "cltg"),
                highlightColor, highlightColor, 0x1A3C7CFC, highlightColor
        );
        // Answers are looked up by question id. Tapping an index inside the material calls
        // scrollToShowIndex, which jumps to the matching question.
        materialView.setContent(suite, false, false, this::findAnswer,
                QuestionUtils.getTypeName(firstQuestion), materialHtml, trainHtml, null,
                index -> scrollToShowIndex(suite, twoPager, index));

        // The tip on the material is attached only when the module description for this module
        // type arrives, and again on each later emission.
        suiteViewModel.getModuleDesc(QuestionUtils.getModuleType(firstQuestion)).observe(this, this::setupMaterialTap);

        // Type 101 gets the translation pager, which only needs the editable flag. Every other
        // type gets the option pager, which also calls back so the material's answer marks can be
        // redrawn.
        if (firstQuestion.getType() == 101) {
            TranslationPagerHelper.setupTranslationPager(this, suiteStore, suite, viewPager,
                    this::getEditable);
        } else {
            ChoicePagerHelper.setupOptionPager(this, suiteStore, suite, viewPager,
                    indices -> bindSuiteIndices(suite, indices),
                    this::getEditableState
            );
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Converts the local page to the suite-wide index. For example, a start index of
                // 10 and page 2 post 12. postValue delivers the value to observers later on the
                // main thread, not right away.
                suiteStore.getCurrentIndex().postValue(suite.getStartIndexOfTotal() + position);
                EventTracker.track(10017020L);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The twoPager case uses the second tab strip. Only the chosen strip is made visible here.
        TabLayout tabLayout = getView().findViewById(twoPager? R.id.questions_tab2 : R.id.questions_tab);
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setupWithViewPager(viewPager);

        collapseView.expand();

        // The guide runs only for the fragment the user can see, and it is posted 100 ms later on
        // the pager's queue.
        if (getUserVisibleHint()) {
            AnswerPopup answerPopup = new AnswerPopup(getActivity());
            viewPager.postDelayed(() -> startGuide(answerPopup), 100);
        }
    }

    private Answer findAnswer(Integer questionId) {
        return suiteStore.getAnswerStore().getAnswer(questionId);
    }

    /**
     * A linear search compares each question's show index with the tapped one. The first match
     * wins, and if nothing matches, the pager and panel are left as they are.
     */
    private void scrollToShowIndex(QuestionSuite suite, boolean twoPager, Integer showIndex) {
        for (int i = 0; i < suite.getQuestionCount(); i++) {
            if (suite.getQuestions().get(i).getShowIndex() == showIndex) {
                setCurrentItem(i);
                collapseView.expand();
                if (twoPager) {
                    EventTracker.track(10017021L);
                }
                break;
            }
        }
    }

    private void setupMaterialTap(final String materialAudioUrl) {
        // The click listener uses the same value it was created with, so each new emission
        // installs a fresh listener.
        materialView.setQuestionTip(materialAudioUrl, v -> {
            ExerciseUtils.showTipPopup(getActivity(), materialAudioUrl, v);
            EventTracker.track(10017022L);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private Boolean getEditable() {
        return editable;
    }

    private void bindSuiteIndices(QuestionSuite suite, int[] indices) {
        materialView.renderAnswers(suite, false, false, this::queryAnswer);
    }

    private Answer queryAnswer(Integer showIndex) {
        return suiteStore.getAnswerStore().getAnswer(showIndex);
    }

    private Boolean getEditableState() {
        return editable;
    }

    /**
     * All three guides share one popup and are requested in this order.
     */
    private void startGuide(AnswerPopup answerPopup) {
        GuideHelper.showDragGuide(answerPopup, collapseView.getDragView());
        GuideHelper.showCollapseGuide(answerPopup, collapseView.getDragView());
        WordLookup.showPickWordGuide(answerPopup, getActivity(), 1);
    }

    @Override
    public void setCurrentItem(int itemIndex) {
        // Calls made before onViewCreated are ignored.
        if (viewPager != null) {
            viewPager.setCurrentItem(itemIndex);
        }
    }

    @Override
    public int getItemOffset() {
        // Returns 0 until the pager exists.
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    @Override
    public void setContentVisible(boolean visible) {
        // The flag is stored before the walk so that later reads by the pager helpers see the new
        // value.
        editable = visible;
        applyEditable(getView(), visible);
    }

    // Walks visible views and toggles editability on the editable ones
    private void applyEditable(View view, boolean editable) {
        // A view that is GONE or INVISIBLE ends the walk for its whole subtree, so editable views
        // inside hidden containers keep their earlier state.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Children of an AnswerEditable view are not visited; the view receives the flag once for its
        // whole subtree.
        if (view instanceof AnswerEditable) {
            ((AnswerEditable) view).setEditable(editable);
        } else if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                applyEditable(vg.getChildAt(i), editable);
            }
        }
    }

    /**
     * Modules 7 and 8 get two thirds of the expanded height. The int cast applies to the dimension
     * before the multiply, so 900 px gives 900*2/3 = 600, and 301 px gives 602/3 = 200 after
     * integer division.
     */
    public static int getPanelHeight(Context ctx, Question question) {
        int type = QuestionUtils.getModuleType(question);
        if (type == 7 || type == 8) {
            return (int) ctx.getResources().getDimension(R.dimen.kyyy_exercise_panel_expand_height) * 2 / 3;
        } else {
            return (int) ctx.getResources().getDimension(R.dimen.kyyy_exercise_panel_expand_height);
        }
    }
}
