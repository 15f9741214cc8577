/*
 * Shows a question split into steps: one shared material view above a horizontal pager with one
 * page per step, plus a clickable step bar when there are two or more steps. onQuestionLoaded
 * reads the step list from the question's accessory, restores saved step answers and any saved
 * mark, then gives the base renderer a factory for the material area; fillContent later builds the
 * bar and pager. Step answers come either from a page's listener or from a text mark made in the
 * material, and are kept in blankAnswers or markResult. submitAnswer rebuilds the whole
 * ArgumentAnswer from both after each change, and advanceStep moves to the next page, or after the
 * last page asks the parent for the next question.
 */
package com.vallenix.android.question.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.accessory.MultiStepNestQuestionAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.ArgumentAnswer;
import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.view.MaterialPanel;
import com.vallenix.android.question.common.view.argument.StepProgressView;
import com.vallenix.android.question.common.view.yanyu.MinHeightWrapContentViewPager;
import com.vallenix.android.question.common.view.yanyu.StepQuestionView;
import com.vallenix.android.ubb.MarkInfo;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ubb.render.inputrenders.BlankStyle;
import com.vallenix.android.ui.PopupMenu;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccessoryUtils;
import unnamed.BasePagerAdapter;
import unnamed.BlankRenderer;
import unnamed.CollectionUtils;
import unnamed.DensityUtils2;
import unnamed.ElementView;
import unnamed.ElementViewFactory;
import unnamed.FillBlankElement;
import unnamed.QuestionViewFactory;
import unnamed.RenderedDocumentBuilder;
import unnamed.SelectInfo;
import unnamed.StepQuestionHelper;
import unnamed.UbbElement;
import unnamed.UbbParser;
import unnamed.UserGuideHelper;
import unnamed.ViewBinder;
import unnamed.ViewUtils;

public class MultiStepNestQuestionFragment extends BaseQuestionFragment {

    /**
     * Step list from the accessory; stays null when the accessory is missing or has no steps,
     * because onQuestionLoaded then returns before renderQuestion.
     */
    private List<MultiStepNestQuestionAccessory.Step> steps;
    /**
     * Step names in step order, handed whole to the progress bar together with the selected index.
     */
    private List<String> stepNames;

    private StepProgressView stepProgressView;
    private MinHeightWrapContentViewPager viewPager;
    private StepPagerAdapter pagerAdapter;
    private BlankFillingAnswer[] blankAnswers;
    private LinearLayout rootLayout;

    /**
     * The one mark answer shared by every step of type 1009; submitAnswer writes it as two blanks,
     * so Pair(12, "abc") becomes ["12", "abc"]. Null means no mark is held.
     */
    private Pair<Integer, String> markResult;
    /**
     * Single material view, created lazily by renderMaterial and redrawn in place on page changes
     * rather than replaced.
     */
    private UbbView ubbView;

    /**
     * True only for question type 87.
     */
    public static boolean isNestQuestionType(Question question) {
        return question.getType() == 87;
    }

    /**
     * Packs the course and question ids into the arguments Bundle through the base class helper.
     */
    public static Fragment newInstance(long tiCourseId, String questionId) {
        Fragment fragment = new MultiStepNestQuestionFragment();
        fragment.setArguments(BaseQuestionFragment.createArguments(tiCourseId, questionId));
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The root starts empty; getContentLayout hands this same instance back to the base class.
        rootLayout = new LinearLayout(getContext());
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return rootLayout;
    }

    @Override
    protected LinearLayout getContentLayout() {
        return rootLayout;
    }

    /**
     * Left empty, so visibility requests from the base class do not change this layout.
     */
    @Override
    protected void setContentVisible(boolean visible) {
        // do nothing
    }

    @Override
    protected void onQuestionLoaded(Question question) {
        // Accessory 114 carries the step list; without it, or with an empty list, the method
        // returns before anything is rendered.
        MultiStepNestQuestionAccessory multiStepNestQuestionAccessory = (MultiStepNestQuestionAccessory) AccessoryUtils.getAccessory(question.getAccessories(), 114);
        if (multiStepNestQuestionAccessory == null || CollectionUtils.isEmpty(multiStepNestQuestionAccessory.getStepReadings())) {
            return;
        }
        steps = multiStepNestQuestionAccessory.getStepReadings();
        // One slot per step, indexed by pager position; a slot starts with that step's saved
        // answer, else stays null until the step reports one, and submitAnswer then sends empty blanks for it.
        blankAnswers = new BlankFillingAnswer[steps.size()];
        // Saved answers are restored by position: entry i goes to step i only while both lists
        // have items and only if it is a BlankFillingAnswer, so 2 saved entries with 3 steps leave
        // slot 2 null.
        Answer savedAnswer = questionController.getAnswerStore().getAnswer(questionId);
        if (savedAnswer instanceof ArgumentAnswer) {
            List<Answer> savedStepAnswers = ((ArgumentAnswer) savedAnswer).getAnswers();
            for (int i = 0; i < steps.size() && i < savedStepAnswers.size(); i++) {
                if (savedStepAnswers.get(i) instanceof BlankFillingAnswer) {
                    blankAnswers[i] = (BlankFillingAnswer) savedStepAnswers.get(i);
                }
            }
        }
        stepNames = new ArrayList<>();
        for (int i = 0; i < steps.size(); i++) {
            stepNames.add(steps.get(i).getStepName());
            // For every step of type 1009 the saved mark is read at that step's position; with
            // several such steps, the last one's value stays in markResult.
            if (steps.get(i).getStepType() == 1009) {
                markResult = StepQuestionHelper.getMarkAnswer(
                        questionController.getAnswerStore().getAnswer(questionId), i);
            }
        }
        super.renderQuestion(question, new QuestionViewFactory.MaterialViewFactory() {
            @Override
            public View createMaterialPanel(Context context, Material material, UbbView.SelectionDelegate listener) {
                // The panel shows the material for the page on screen, or for step 0 while the
                // pager does not exist yet.
                MultiStepNestQuestionAccessory.Step step = steps.get(viewPager == null ? 0 : viewPager.getCurrentItem());
                MaterialPanel panel = new MaterialPanel(context);
                // renderMaterial keeps a single UbbView in a field, so the view this supplier
                // returns is the same one that onPageSelected later redraws.
                panel.setMaterial(material, listener, material1 -> renderStepMaterial(step, material1));
                return panel;
            }

            private UbbView renderStepMaterial(MultiStepNestQuestionAccessory.Step step, Material material) {
                return renderMaterial(material, step.getHiddenSentenceIndexes(), step.getStepType());
            }

            @Override
            public UbbView.SelectionDelegate resolveMaterialListener(Activity activity, Question question1, Material material) {
                return new UbbView.SelectionDelegate() {
                    // One popup per delegate, reused both for the confirm menu on a selection and
                    // for the delete menu on a mark.
                    private final PopupMenu popupMenu = new PopupMenu(activity);

                    @Override
                    public void onSelectionStart(UbbView ubbView) {
                        //do nothing
                    }

                    @Override
                    public void onSelectionChanged(UbbView ubbView, SelectInfo selectInfo, List<Rect> lineSelectedRectList) {
                        // Each selection change inflates a fresh one-button menu and shows it over
                        // the selected line rectangles.
                        View content = LayoutInflater.from(getContext()).inflate(R.layout.question_ubb_mark_answer_menu, null);
                        new ViewBinder(content).setText(R.id.menu_action, "确认")
                                .setOnClickListener(R.id.menu_action, view -> {
                                    // Only one mark answer is kept: an earlier mark is wiped from
                                    // the view together with markResult before the new one is
                                    // stored, and a toast tells the user.
                                    if (markResult != null) {
                                        ubbView.getMarkList().clear();
                                        markResult = null;
                                        ToastUtils.showShort("本题答案唯一，已为你删除之前的答案");
                                    }
                                    // The mark spans the selection's start and end and uses the
                                    // same color that renderMaterial uses to restore a held mark,
                                    // so it looks the same after a redraw.
                                    MarkInfo markInfo = StepQuestionHelper.createMarkInfo(selectInfo.start, selectInfo.end, 0x333C7CFC);
                                    markResult = StepQuestionHelper.toMarkAnswer(material, markInfo);
                                    ubbView.addMark(markInfo);
                                    ubbView.clearSelection();
                                    popupMenu.dismiss();
                                    // 提交选择的答案
                                    submitAnswer();
                                    // Confirming a mark finishes the step, so the pager moves on,
                                    // or the next question is requested on the last page.
                                    advanceStep(question1);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                });
                        popupMenu.setContent(content);
                        popupMenu.showAtRects(lineSelectedRectList);
                    }

                    @Override
                    public void onMarkClick(UbbView ubbView, MarkInfo markInfo, List<Rect> rectList) {
                        View content = LayoutInflater.from(getContext()).inflate(R.layout.question_ubb_mark_answer_menu, null);
                        new ViewBinder(content).setText(R.id.menu_action, "删除")
                                .setOnClickListener(R.id.menu_action, view -> {
                                    // Deleting clears markResult before submitting, so a type 1009
                                    // step then falls back to its blankAnswers slot, or to no
                                    // blanks.
                                    markResult = null;
                                    ubbView.removeMark(markInfo);
                                    popupMenu.dismiss();
                                    submitAnswer();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                });
                        // The delete menu gets a dark background with a shadow; the painter is set
                        // on the popup this delegate reuses.
                        popupMenu.setBgPainter(paint -> {
                            paint.setColor(ubbView.getResources().getColor(R.color.fb_black));
                            paint.setShadowLayer(DensityUtils2.dp(4), 0, DensityUtils2.dp(1), 0x52808080);
                        });
                        popupMenu.setContent(content);
                        popupMenu.showAtRects(rectList);
                    }

                    @Override
                    public void onMarkLongPress(UbbView ubbView, MarkInfo markInfo, List<Rect> lineRectList) {
                        //do nothing
                    }
                };
            }
        });
    }


    @Override
    protected void fillContent(LinearLayout contentLayout, Question question, Answer answer) {
        // Clears earlier views so that a second fill does not stack another pager under the first.
        contentLayout.removeAllViews();
        //问题没有子问题
        if (CollectionUtils.isEmpty(steps)) {
            return;
        }
        // The step bar is built only for two or more steps; a click on it moves the pager, which
        // fires onPageSelected and moves the bar's highlight.
        if (steps.size() > 1) {
            stepProgressView = new StepProgressView(contentLayout.getContext());
            stepProgressView.setSteps(stepNames, 0);
            stepProgressView.setStepClickedCallback(this::setCurrentStep);
        }
        viewPager = new MinHeightWrapContentViewPager(contentLayout.getContext());
        viewPager.setMinHeight(DensityUtils2.dp(300));
        // The offscreen limit equals the step count, so once built no page is destroyed and each
        // step's view keeps its input while the user moves between pages.
        viewPager.setOffscreenPageLimit(steps.size());
        viewPager.setPadding(DensityUtils2.dp(15), 0, DensityUtils2.dp(15), 0);
        // Only an ArgumentAnswer seeds the pages; any other saved answer type starts them empty.
        // Page updates go to onAnswerUpdated together with their autoNext flag.
        pagerAdapter = new StepPagerAdapter(steps, answer instanceof ArgumentAnswer ? (ArgumentAnswer) answer : null, (BlankFillingAnswer blankFillingAnswer, boolean autoNext) -> {
            onAnswerUpdated(question, blankFillingAnswer, autoNext);
        });
        // bindViewPager sets the adapter and adds the adapter's own page listener first, so the
        // listener below is a second one run on the same page changes.
        pagerAdapter.bindViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The bar is re-set with the new index; it is null when there is only one step.
                if (stepProgressView != null) {
                    stepProgressView.setSteps(stepNames, position);
                }
                MultiStepNestQuestionAccessory.Step step = steps.get(position);
                // Uses the first entry of question.materials when that list has items, else
                // question.material, then redraws the shared view with the new step's hidden
                // sentences and type.
                Material stepMaterial = !CollectionUtils.isEmpty(question.materials) ? question.materials.get(0) : question.material;
                renderMaterial(stepMaterial, step.getHiddenSentenceIndexes(), step.getStepType());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if (stepProgressView != null) {
            ViewUtils.addViewMatchWidth(contentLayout, stepProgressView);
            ViewUtils.setTopMargin(stepProgressView, DensityUtils2.dp(20));
        }
        ViewUtils.addViewMatchWidth(contentLayout, viewPager);
        ViewUtils.setTopMargin(viewPager, DensityUtils2.dp(15));
    }

    /**
     * Draws a material into the shared view according to the step type and returns that view; a
     * null material returns the view untouched, though it is still created if it did not exist.
     */
    private UbbView renderMaterial(Material material, List<Integer> indexList, int stepType) {
        if (ubbView == null) {
            ubbView = QuestionViewFactory.createUbbView(getContext());
        }
        if (material == null) {
            return ubbView;
        }
        // Text selection, and with it the mark menu, is enabled only for step type 1009.
        ubbView.setSelectable(stepType == 1009);
        switch (stepType) {
            case 1009: {
                // Type 1009 shows the converted content as one [p] paragraph and re-adds the held
                // mark, so a mark stays visible across page switches and reloads.
                ubbView.setUbb("[p]" + StepQuestionHelper.toUbbText(material.content) + "[/p]");
                if (markResult != null) {
                    ubbView.addMark(StepQuestionHelper.toMarkInfo(material, markResult, 0x333C7CFC));
                }
                UserGuideHelper.showLongPressGuide(getContext(), ubbView);
                break;
            }
            // Types 1010 and 1011 pass the raw content and hidden indexes to the helper, which
            // renders into the view itself.
            case 1010:
            case 1011: {
                StepQuestionHelper.renderWithHiddenSentences(ubbView, material.content, indexList);
                break;
            }
            default: {
                // Other types parse the content and hide the sentences in indexList; fill-in
                // blanks are drawn with BlankStyle.NOP, and every other element uses the factory's
                // default view.
                ubbView.setUbb(StepQuestionHelper.hideSentences(new UbbParser().parse(material.content), indexList), new RenderedDocumentBuilder(ubbView, new ElementViewFactory() {
                    @Override
                    public ElementView createView(UbbView ubbView, UbbElement ubbElement) {
                        if (ubbElement instanceof FillBlankElement) {
                            BlankRenderer renderer = new BlankRenderer(ubbView, ubbElement);
                            renderer.setBlankStyle(BlankStyle.NOP);
                            return renderer;
                        }
                        return ElementViewFactory.super.createView(ubbView, ubbElement);
                    }
                }));
                // Clearing the mark list drops any mark added while a type 1009 page was shown;
                // invalidate then requests a redraw.
                ubbView.getMarkList().clear();
                ubbView.invalidate();
                break;
            }
        }
        return ubbView;
    }

    private void setCurrentStep(Integer step) {
        viewPager.setCurrentItem(step);
    }


    private void onAnswerUpdated(Question question, BlankFillingAnswer answer, boolean autoNext) {
        // The slot is the pager's current page; with page 2 on screen, the answer lands in
        // blankAnswers[2].
        blankAnswers[viewPager.getCurrentItem()] = answer;
        submitAnswer();
        if (autoNext) {
            advanceStep(question);
        }
    }

    private void submitAnswer() {
        // Builds one BlankFillingAnswer per step, in step order, from the current state. A type
        // 1009 step uses markResult while one is held; any other step, or a 1009 step with no
        // mark, uses its blankAnswers slot. A step with neither gets an empty blanks array.
        List<Answer> stepAnswers = new ArrayList<>();
        for (int i = 0; i < steps.size(); i++) {
            MultiStepNestQuestionAccessory.Step step = steps.get(i);
            String[] blanks = new String[0];
            if (step.getStepType() == 1009 && markResult != null) {
                blanks = new String[]{String.valueOf(markResult.first), markResult.second};
            } else if (blankAnswers[i] != null) {
                blanks = blankAnswers[i].getBlanks();
            }
            BlankFillingAnswer stepAnswer = new BlankFillingAnswer();
            stepAnswer.setBlanks(blanks);
            stepAnswers.add(stepAnswer);
        }
        ArgumentAnswer answer = new ArgumentAnswer();
        answer.setAnswers(stepAnswers);
        // Sends the rebuilt answer to the controller under this question's id.
        questionController.updateAnswer(questionId, answer);
    }

    private void advanceStep(Question question) {
        // With 3 steps, page 0 or 1 moves one page on; on page 2 the next question is requested
        // after a 100 ms delay posted on the pager.
        if (viewPager.getCurrentItem() < pagerAdapter.getCount() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else {
            viewPager.postDelayed(() -> goToNextQuestion(question), 100);
        }
    }

    private void goToNextQuestion(Question question) {
        if (findParentCallback() != null) {
            // Asks the parent for the page after this question's page in the sheet; nothing happens
            // when no parent callback is found.
            findParentCallback().setCount(questionController.getIndexInSheet(question.id) + 1);
        }
    }

    /**
     * Pager adapter with one page per step; each page is built from its step type and the saved
     * answer at the same position.
     */
    public static class StepPagerAdapter extends BasePagerAdapter {

        private final List<MultiStepNestQuestionAccessory.Step> steps;
        /**
         * Saved answers; may be null, and a position past the end of its list gets no saved
         * answer.
         */
        private final ArgumentAnswer answers;
        private final AnswerUpdateListener listener;

        public StepPagerAdapter(List<MultiStepNestQuestionAccessory.Step> steps, ArgumentAnswer answers, AnswerUpdateListener listener) {
            this.steps = steps;
            this.answers = answers;
            this.listener = listener;
        }

        /**
         * Attaches this adapter and adds a listener that resets line gravity on the
         * StepQuestionView tagged with the selected position.
         */
        public void bindViewPager(ViewPager viewPager) {
            viewPager.setAdapter(this);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Pages are found by the Integer tag set in instantiateItem; type 1009 text
                    // pages and plain views carry no tag, so the listener returns early for them.
                    View view = viewPager.findViewWithTag(position);
                    if (!(view instanceof StepQuestionView)) {
                        return;
                    }
                    StepQuestionView stepQuestionView = (StepQuestionView) view;
                    stepQuestionView.applyLineGravity(0);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        @Override
        public int getCount() {
            return steps.size();
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            MultiStepNestQuestionAccessory.Step step = steps.get(position);
            // With 2 saved answers, positions 0 and 1 get their own answer and position 2 gets
            // null.
            Answer answer = (answers != null && position < answers.getAnswers().size()) ? answers.getAnswers().get(position) : null;
            switch (step.getStepType()) {
                case 1007:
                case 1008:
                case 1010:
                case 1011: {
                    // Step types 1007, 1008, 1010 and 1011 get an interactive StepQuestionView
                    // built from the step and its saved answer; its answer changes go straight to
                    // the listener.
                    StepQuestionView stepQuestionView = new StepQuestionView(container.getContext());
                    stepQuestionView.setData(StepQuestionHelper.createStepData(step, answer, null), 0, listener);
                    container.addView(stepQuestionView);
                    // The position is used as the tag so that bindViewPager's listener can find
                    // this page again.
                    stepQuestionView.setTag(position);
                    return stepQuestionView;
                }
                case 1009: {
                    // Type 1009 shows only the step's text; its answer comes from marking the
                    // material above the pager.
                    TextView textView = new TextView(container.getContext());
                    textView.setText(steps.get(position).getStepContent());
                    textView.setTextColor(0xFF3C464F);
                    textView.setTextSize(18);
                    ViewUtils.addViewMatchWidth(container, textView);
                    ViewUtils.setTopMargin(textView, DensityUtils2.dp(20));
                    return textView;
                }
                default:
                    // Any other step type gets a blank View.
                    return new View(container.getContext());
            }
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(((View) object));
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Called by step pages with a filled answer; when autoNext is true, the fragment moves on
     * after saving.
     */
    public interface AnswerUpdateListener {

        void updateAnswer(BlankFillingAnswer answer, boolean autoNext);
    }
}
