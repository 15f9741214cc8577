/*
 * Renders the solution of a multi-step question, type 87, whose steps come from the solution
 * accessory of type 114. createView stacks an optional step progress bar over a ViewPager with one
 * page per step. Selecting a page updates the progress bar and, when the material view is a
 * MaterialPanel, re-renders the shared material for that step. Clicking a step in the bar moves
 * the pager, and the page listener keeps the two in sync. The step type decides how each step is
 * drawn: marks on the text, hidden sentences or a plain step description.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.business.question.data.accessory.MultiStepNestQuestionAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.ArgumentAnswer;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.view.MaterialPanel;
import com.vallenix.android.question.common.view.argument.StepProgressView;
import com.vallenix.android.question.common.view.graphics.WrapContentViewPager;
import com.vallenix.android.question.common.view.yanyu.StepQuestionView;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ubb.render.inputrenders.BlankStyle;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.Observable;

public class MultiStepSolutionView extends SolutionItem {
    private final Activity activity;
    private final Solution solution;
    private final Answer answer;
    private final View materialView;
    /**
     * Stays empty when the accessory is absent or has no steps, which makes createView return
     * null.
     */
    private List<MultiStepNestQuestionAccessory.Step> steps = new ArrayList<>();
    /**
     * Step names in step order, derived once in the constructor.
     */
    private List<String> stepNames = new ArrayList<>();
    /**
     * Stays null when there is only one step, because the bar is then not created.
     */
    private StepProgressView stepProgressView;
    private WrapContentViewPager stepPager;

    public MultiStepSolutionView(Activity activity, Solution solution, Answer answer, View materialView) {
        this.activity = activity;
        this.solution = solution;
        this.answer = answer;
        this.materialView = materialView;
        MultiStepNestQuestionAccessory accessory = (MultiStepNestQuestionAccessory) AccessoryUtils.getAccessory(solution.getAccessories(), 114);
        if (accessory != null && !CollectionUtils.isEmpty(accessory.getStepReadings())) {
            this.steps = accessory.getStepReadings();
            // Maps each step to its name with a synchronous RxJava pipeline; blockingGet returns
            // at once because the source is an in-memory list.
            stepNames = Observable.fromIterable(steps).map(MultiStepNestQuestionAccessory.Step::getStepName).toList().blockingGet();
        }
    }

    @Override
    public View createView() {
        if (steps.size() == 0) {
            return null;
        }

        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);

        // The progress bar appears only for two or more steps and starts with step 0 highlighted.
        if (stepNames.size() > 1) {
            stepProgressView = new StepProgressView(activity);
            stepProgressView.setSteps(stepNames, 0);
            stepProgressView.setStepClickedCallback(this::goToStep);
            ViewUtils.addViewMatchWidth(container, stepProgressView);
            ViewUtils.setTopMargin(stepProgressView, DimenUtils.toPx(25));
        }

        stepPager = new WrapContentViewPager(activity);
        // A user or correct answer that is not an ArgumentAnswer is passed as null, so the pages
        // render without per-step answers.
        stepPager.setAdapter(new StepPagerAdapter(steps, answer instanceof ArgumentAnswer ? (ArgumentAnswer) answer : null,
                solution.correctAnswer instanceof ArgumentAnswer ? (ArgumentAnswer) solution.correctAnswer : null));
        stepPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Redraws the bar with the same names and the newly selected step highlighted.
                if (stepProgressView != null) {
                    stepProgressView.setSteps(stepNames, position);
                }

                if (materialView instanceof MaterialPanel) {
                    // Redraws the material for the new step, so its hidden sentences and marks
                    // follow the page.
                    renderStepMaterial((MaterialPanel) materialView, solution, answer, position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ViewUtils.addViewMatchWidth(container, stepPager);
        // The 15dp side margins inset the pages only, not the progress bar.
        ViewUtils.setMargins(stepPager, DimenUtils.toPx(15), 0, DimenUtils.toPx(15), 0);

        return container;
    }

    private void goToStep(Integer position) {
        // Called with the index clicked in the progress bar. setCurrentItem fires onPageSelected
        // when the page changes, which then updates the bar and the material.
        stepPager.setCurrentItem(position);
    }

    /**
     * Returns a material factory whose panels start on step 0. The material drawn is taken from
     * the solution, not from the factory's material argument.
     */
    public static QuestionViewFactory.MaterialViewFactory createMaterialRenderer(Solution solution, Answer answer) {
        return new QuestionViewFactory.MaterialViewFactory() {
            @Override
            public View createMaterialPanel(Context context, Material material, UbbView.SelectionDelegate selectionDelegate) {
                MaterialPanel materialPanel = new MaterialPanel(context);
                renderStepMaterial(materialPanel, solution, answer, 0);
                return materialPanel;
            }
        };
    }

    private static void renderStepMaterial(MaterialPanel materialPanel, Solution solution, Answer answer, int position) {
        Material material;
        // The first entry of materials wins; the single material field is used only when that list
        // is empty.
        if (CollectionUtils.isEmpty(solution.materials)) {
            material = solution.material;
        } else {
            material = solution.materials.get(0);
        }

        MultiStepNestQuestionAccessory accessory = (MultiStepNestQuestionAccessory) AccessoryUtils
                .getAccessory(solution.getAccessories(), 114);
        MultiStepNestQuestionAccessory.Step current = null;
        // A position past the last step leaves current null, and buildStepView then returns an
        // empty UbbView.
        if (accessory != null && position < accessory.getStepReadings().size()) {
            current = accessory.getStepReadings().get(position);
        }

        // Final copies are needed because the lambda below captures them.
        final Material finalMaterial = material;
        MultiStepNestQuestionAccessory.Step finalCurrent = current;

        // The panel calls the lambda to get the view for the step, built from the material chosen
        // above.
        materialPanel.setMaterial(material, null, stepMaterial -> {
                        return buildStepView(materialPanel, finalCurrent, finalMaterial, answer, position, solution, stepMaterial);
                    });
    }

    private static UbbView buildStepView(MaterialPanel materialPanel, MultiStepNestQuestionAccessory.Step current, Material material, Answer answer, int position, Solution solution, Material stepMaterial) {
        // Created before any check, so every path, including a missing step, returns a view.
        UbbView ubbView = QuestionViewFactory.createUbbView(materialPanel.getContext());
        if (current == null) {
            return ubbView;
        }
        // Step types not listed here get the empty view with no text.
        switch (current.getStepType()) {
                        case 1009:
                            // Type 1009 shows the whole material as one paragraph and highlights
                            // the marked answers on it.
                            ubbView.setUbb("[p]" + StepQuestionHelper.toUbbText(material.content) + "[/p]");
                            // Each pair is the mark for this step's position, read from the user's
                            // and the correct answer; both are checked for null below.
                            Pair<Integer, String> userPair = StepQuestionHelper.getMarkAnswer(answer, position);
                            Pair<Integer, String> correctPair = StepQuestionHelper.getMarkAnswer(solution.correctAnswer, position);

                            // a wrong user choice is marked apart from the correct one
                            if (userPair != null && !userPair.equals(correctPair)) {
                                ubbView.addMark(StepQuestionHelper.toMarkInfo(material, userPair, 872372831));
                            }

                            if (correctPair != null) {
                                // The correct mark is added whenever present, with a different int
                                // value than the wrong choice. When the user's pair equals the
                                // correct pair, only this one mark is shown.
                                ubbView.addMark(StepQuestionHelper.toMarkInfo(material, correctPair, 858507424));
                            }

                            break;

                        case 1008:
                        case 1007:
                            // Types 1007 and 1008 parse the material, hide the step's sentences,
                            // and render fill blanks with the NOP blank style. Every other element
                            // uses the factory's default view.
                            ubbView.setUbb(StepQuestionHelper.hideSentences(new UbbParser().parse(material.content), current.getHiddenSentenceIndexes()),
                                    new RenderedDocumentBuilder(ubbView, new ElementViewFactory() {
                                @Override
                                public ElementView createView(UbbView ubbView, UbbElement elem) {
                                    if (elem instanceof FillBlankElement) {
                                        BlankRenderer view = new BlankRenderer(ubbView, elem);
                                        view.setBlankStyle(BlankStyle.NOP);
                                        return view;
                                    }

                                    return ElementViewFactory.super.createView(ubbView, elem);
                                }
                            }));
                            // Clears the mark list after rendering, so these types show no marks.
                            ubbView.getMarkList().clear();
                            break;
                        case 1011:
                        case 1010:
                            // Types 1010 and 1011 leave rendering of hidden sentences to
                            // StepQuestionHelper.
                            StepQuestionHelper.renderWithHiddenSentences(ubbView, material.content, current.getHiddenSentenceIndexes());
                    }

        return ubbView;
    }

    public static boolean isMultiStepType(int type) {
        return type == 87;
    }

    /**
     * Pager adapter with one page per step. Each page is a vertical container tagged with its
     * position and is itself the key returned to the ViewPager.
     */
    public static class StepPagerAdapter extends BasePagerAdapter { ;

        private final List<MultiStepNestQuestionAccessory.Step> steps;
        private final ArgumentAnswer answers;
        private final ArgumentAnswer correctAnswers;

        public StepPagerAdapter(List<MultiStepNestQuestionAccessory.Step> steps, ArgumentAnswer answers,
                                ArgumentAnswer correctAnswers) {
            this.steps = steps;
            this.answers = answers;
            this.correctAnswers = correctAnswers;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are their own keys, so identity comparison matches a page to its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Answer userAnswer = null;
            // Answers are matched to steps by index; a missing or shorter answer list leaves the
            // step without a user answer.
            if (answers != null && position < answers.getAnswers().size()) {
                userAnswer = answers.getAnswers().get(position);
            }

            Answer correctAnswer = null;
            if (correctAnswers != null && position < correctAnswers.getAnswers().size()) {
                correctAnswer = correctAnswers.getAnswers().get(position);
            }

            LinearLayout stepContainer = new LinearLayout(container.getContext());
            stepContainer.setOrientation(LinearLayout.VERTICAL);
            stepContainer.setTag(position);

            MultiStepNestQuestionAccessory.Step step = steps.get(position);
            // Step types not listed below leave the page empty, but the page still counts in
            // getCount.
            switch (step.getStepType()) {
                case 1007:
                case 1008:
                case 1011:
                case 1010:
                    // Builds the step data from the step and its two answers. In the comparison
                    // branch both views share this data, using modes 1 and 2 under the "你的答案"
                    // (your answer) and "正确答案" (correct answer) headers; otherwise a single view
                    // uses mode 3.
                    StepQuestionView.Step step1 = StepQuestionHelper.createStepData(steps.get(position), userAnswer, correctAnswer);
                    if (StepQuestionHelper.needsComparison(userAnswer, correctAnswer)) {
                        ViewUtils.addViewMatchWidth(stepContainer, createHeaderView(stepContainer.getContext(), "你的答案"));
                        StepQuestionView stepQuestionView = new StepQuestionView(container.getContext());
                        stepQuestionView.setData(step1, 1,
                                null);
                        ViewUtils.addViewMatchWidth(stepContainer, stepQuestionView);

                        ViewUtils.addViewMatchWidth(stepContainer, createHeaderView(stepContainer.getContext(), "正确答案"));
                        StepQuestionView stepQuestionView2 = new StepQuestionView(stepContainer.getContext());
                        stepQuestionView2.setData(step1, 2,
                                null);
                        ViewUtils.addViewMatchWidth(stepContainer, stepQuestionView2);
                    } else {
                        StepQuestionView stepQuestionView = new StepQuestionView(container.getContext());
                        stepQuestionView.setData(step1, 3,
                                null);
                        ViewUtils.addViewMatchWidth(stepContainer, stepQuestionView);
                        // The single view has no header, so a 20dp top margin spaces it from the
                        // top of the page.
                        ViewUtils.setTopMargin(stepQuestionView, DimenUtils.toPx(20));
                    }

                    break;
                case 1009:
                    TextView textView = new TextView(stepContainer.getContext());
                    // Type 1009 pages show only the step text; the marks for this type are drawn
                    // on the material panel instead.
                    textView.setText(steps.get(position).getStepContent());
                    textView.setTextColor(0xFF3C464F);
                    textView.setTextSize(18);
                    ViewUtils.addViewMatchWidth(stepContainer, textView);
                    ViewUtils.setTopMargin(textView, DimenUtils.toPx(20));
                    break;
            }

            // The page is added to the pager's container before it is returned, as ViewPager
            // expects.
            ViewUtils.addViewMatchWidth(container, stepContainer);

            return stepContainer;
        }

        private View createHeaderView(Context context, String text) {
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setTextColor(0xff666666);
            textView.setTextSize(18);
            textView.setPadding(0, DimenUtils.toPx(15), 0, DimenUtils.toPx(15));
            return textView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page using the same view that was returned as its key.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return steps.size();
        }
    }
}
