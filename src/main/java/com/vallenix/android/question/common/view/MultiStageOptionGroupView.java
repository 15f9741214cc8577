/*
 * Lets the user pick, for each word of a multi-stage option accessory, a path through a tree of
 * options, or shows such answers against a solution when compact is set. buildOptions creates an
 * AnswerTracker holding the answer's and the solution's StageAnswers per word, a flow row of word
 * buttons and a ViewPager with one page per word. Tapping a button or changing the page sets
 * selectedWord and restyles every button from the tracker. Edits on a page go into the tracker,
 * which reports the full AnswerSet to the change callback and may advance the pager to the next
 * word.
 */
package com.vallenix.android.question.common.view;

import static unnamed.DensityUtils2.dp;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.business.question.data.accessory.MultiStageOptionAccessory;
import com.vallenix.android.business.question.data.answer.AnswerSet;
import com.vallenix.android.business.question.data.answer.StageAnswer;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.view.graphics.WrapContentViewPager;
import com.vallenix.android.ui.FbFlowLayout;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.BasePagerAdapter;
import unnamed.CollectionUtils2;
import unnamed.MultiStageSolutionView;
import unnamed.ScreenUtils;
import unnamed.ValueConsumer;
import unnamed.ViewUtils;

public class MultiStageOptionGroupView extends FbLinearLayout {
    private ValueConsumer<AnswerSet> answerChangedCallback;
    /**
     * Word whose page is shown; it drives the selected styling. buildOptions sets it only while it
     * is still null, so a value left from an earlier build is kept.
     */
    private String selectedWord;
    private AnswerTracker answerTracker;

    public MultiStageOptionGroupView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Can be called before or after buildOptions: the callback is stored for the next tracker and
     * also handed to the current one.
     */
    public void setOnAnswerChangedCallback(ValueConsumer<AnswerSet> answerChangedCallback) {
        this.answerChangedCallback = answerChangedCallback;
        if (answerTracker != null) {
            answerTracker.setChangeListener(answerChangedCallback);
        }
    }

    public void buildOptions(MultiStageOptionAccessory accessory, AnswerSet answer, AnswerSet solution, boolean compact) {
        // A new tracker is made on each build: answer becomes the editable first map, solution the
        // fixed second map.
        answerTracker = new AnswerTracker(accessory, answer, solution);
        answerTracker.setChangeListener(answerChangedCallback);
        FbFlowLayout flowLayout = new FbFlowLayout(getContext());
        flowLayout.setLineGravity(Gravity.LEFT);
        flowLayout.setSpreadSpanCount(3);
        flowLayout.setVerticalSpacing(dp(10));
        flowLayout.setHorizontalSpacing(dp(10));
        flowLayout.setPadding(dp(15), dp(20), dp(15), dp(25));
        ViewUtils.addViewMatchWidth(this, flowLayout);
        View line = new View(getContext());
        line.setBackgroundColor(getResources().getColor(R.color.fb_catskill_white));
        ViewUtils.addViewMatchWidth(this, line);
        ViewUtils.setHeight(line, dp(10));
        WrapContentViewPager pager = new WrapContentViewPager(getContext());
        pager.setAdapter(new OptionPagerAdapter(accessory, answerTracker, compact));
        ViewUtils.addViewMatchWidth(this, pager);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page changes, whether by swipe or by setCurrentItem, land here and keep
                // selectedWord and the button styles in step with the pager; the page index
                // matches the word index because the adapter pages over the same word list.
                selectedWord = accessory.getWords().get(position);
                refreshButtons(flowLayout, answerTracker, compact);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ValueConsumer<String> selectPage = wordStr -> selectPage(pager, accessory, wordStr);

        for (String word : accessory.getWords()) {
            boolean hasSelection = answerTracker.hasPendingStage(word);
            // Picks the first word without a pending stage as the start page, or in compact mode
            // simply the first word; e.g. words A, B, C with only A pending open on B when
            // answering and on A when compact.
            if (selectedWord == null && (!hasSelection || compact)) {
                selectedWord = word;
            }

            RoundCornerButton button = new RoundCornerButton(getContext());
            button.setTag(word);
            flowLayout.addView(button);
            styleButton(button, hasSelection, compact, answerTracker.isCorrect(word));
            button.setOnClickListener(view -> onWordClicked(word, selectPage, flowLayout, compact, view));
        }

        // If every word has a pending stage and nothing was selected before, no page is chosen and
        // no button is styled as selected.
        if (!TextUtils.isEmpty(selectedWord)) {
            selectPage.accept(selectedWord);
        }
    }

    private static void selectPage(WrapContentViewPager pager, MultiStageOptionAccessory accessory, String word) {
        // indexOf gives -1 for a word not in the list; ViewPager clamps the index into range.
        pager.setCurrentItem(accessory.getWords().indexOf(word));
    }

    private void onWordClicked(String word, ValueConsumer<String> selectPage, FbFlowLayout flowLayout, boolean compact, View v) {
        selectedWord = word;
        selectPage.accept(word);
        refreshButtons(flowLayout, answerTracker, compact);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Reads each button's word back from its tag, so buttons must stay the only children of the
     * flow layout.
     */
    private void refreshButtons(FbFlowLayout flowLayout, AnswerTracker answerTracker, boolean compact) {
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            RoundCornerButton button = (RoundCornerButton)flowLayout.getChildAt(i);
            String word = (String)button.getTag();
            boolean hasSelection = answerTracker.hasPendingStage(word);
            styleButton(button, hasSelection, compact, answerTracker.isCorrect(word));
        }
    }

    /**
     * In compact mode an unselected word is coloured by outcome: black when it has no pending
     * stage, else the correct or incorrect solution colour with a matching border, while words
     * with neither state get the fixed border colour. In answering mode only the selected word
     * turns blue, and words with a pending stage get their text dimmed to the fixed border colour.
     */
    private void styleButton(RoundCornerButton button, boolean hasSelection, boolean compact, boolean correct) {
        String word = (String)button.getTag();
        boolean isSelected = TextUtils.equals(word, selectedWord);
        if (compact) {   //解析样式
            int color;
            if (isSelected) {   //选中的
                color = getResources().getColor(R.color.fb_blue);
            } else {
                if (!hasSelection) {
                    color = getResources().getColor(R.color.fb_black);
                } else {
                    color = getResources().getColor(
                            correct ? R.color.option_solution_bg_correct : R.color.option_solution_bg_incorrect);
                }
            }
            button.withBorderColor(isSelected || hasSelection ? color : 0xFFDEE2EA)
                    .withBorderWidth(isSelected ? dp(1.5f) : dp(0.5f))
                    .withRadius(dp(20))
                    .setTextColor(color);
        } else {    //答题样式
            button.withBorderColor(isSelected ? getResources().getColor(R.color.fb_blue) : 0xFFDEE2EA)
                    .withBorderWidth(isSelected ? dp(1.5f) : dp(0.5f))
                    .withRadius(dp(20))
                    .setTextColor(isSelected ? getResources().getColor(R.color.fb_blue) : !hasSelection ? getResources().getColor(R.color.fb_black) : 0xFFDEE2EA);
        }
        button.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        button.setPadding(dp(12), dp(11), dp(12), dp(11));
        button.setTextSize(13);
        button.setText(word);
        button.setGravity(Gravity.CENTER);
    }

    /**
     * Keeps per-word StageAnswers in two maps, the editable first answers and the fixed second
     * answers. Correctness, pending state and the outgoing AnswerSet are all derived from these
     * maps.
     */
    static class AnswerTracker {
        private final MultiStageOptionAccessory accessory;
        private final Map<String, StageAnswer> firstAnswers = new HashMap<>();
        private final Map<String, StageAnswer> secondAnswers = new HashMap<>();
        private ValueConsumer<AnswerSet> changeListener;

        private AnswerTracker(MultiStageOptionAccessory accessory, AnswerSet firstAnswer, AnswerSet secondAnswer) {
            this.accessory = accessory;
            loadAnswers(firstAnswer, firstAnswers);
            loadAnswers(secondAnswer, secondAnswers);
        }

        public void setChangeListener(ValueConsumer<AnswerSet> handler) {
            changeListener = handler;
        }

        public StageAnswer getFirstAnswer(String word) {
            return firstAnswers.get(word);
        }

        public StageAnswer getSecondAnswer(String word) {
            return secondAnswers.get(word);
        }

        /**
         * A word counts as correct only when both answers exist and the first answer's own
         * comparison accepts the second; a missing side gives false.
         */
        public boolean isCorrect(String word) {
            StageAnswer firstAnswer = getFirstAnswer(word);
            if (firstAnswer == null) {
                return false;
            }
            StageAnswer secondAnswer = getSecondAnswer(word);
            if (secondAnswer == null) {
                return false;
            }
            return firstAnswer.isCorrect(secondAnswer);
        }

        /**
         * True when the first answer has stages and the second is missing or empty. Otherwise it
         * returns isStageComplete with finishIfMatch set, so matching parent branches also count
         * as pending.
         */
        public boolean hasPendingStage(String word) {
            StageAnswer firstAnswer = getFirstAnswer(word);
            if (firstAnswer == null || CollectionUtils2.isEmpty(firstAnswer.getStageAnswers())) {
                return false;
            }
            StageAnswer secondAnswer = getSecondAnswer(word);
            if (secondAnswer == null || CollectionUtils2.isEmpty(secondAnswer.getStageAnswers())) {
                return true;
            }
            return isStageComplete(accessory, firstAnswer, secondAnswer, true);
        }

        /**
         * Only the first map changes; the listener gets a freshly built AnswerSet for all words,
         * not just this one.
         */
        public void putAnswer(String word, StageAnswer answer) {
            firstAnswers.put(word, answer);
            if (changeListener != null) {
                changeListener.accept(toAnswerSet());
            }
        }

        private void loadAnswers(AnswerSet answerSet, Map<String, StageAnswer> answerMap) {
            // Null sets, null details, null answers and answers that are not StageAnswers are
            // skipped; a repeated key overwrites the earlier entry.
            if (answerSet == null || CollectionUtils2.isEmpty(answerSet.getAnswerDetails())) {
                return;
            }
            for (AnswerSet.AnswerDetail answerDetail : answerSet.getAnswerDetails()) {
                if (answerDetail == null || answerDetail.getAnswer() == null || !(answerDetail.getAnswer() instanceof StageAnswer)) {
                    continue;
                }
                answerMap.put(answerDetail.getKey(), (StageAnswer)answerDetail.getAnswer());
            }
        }

        public AnswerSet toAnswerSet() {
            AnswerSet answerSet = new AnswerSet();
            List<AnswerSet.AnswerDetail> answerDetails = new LinkedList<>();
            // Details follow the accessory's word order and words without stages are left out, so
            // nothing answered yields an empty list; map keys that are not among the words are
            // never sent.
            for (String word : accessory.getWords()) {
                StageAnswer answer = firstAnswers.get(word);
                if (answer == null || CollectionUtils2.isEmpty(answer.getStageAnswers())) {
                    continue;
                }

                AnswerSet.AnswerDetail answerDetail = new AnswerSet.AnswerDetail();
                answerDetails.add(answerDetail);
                answerDetail.setAnswer(answer);
                answerDetail.setKey(word);
            }
            answerSet.setAnswerDetails(answerDetails);
            return answerSet;
        }

        // Compares the option branches reached by both answers to decide whether the answering stage is done
        private static boolean isStageComplete(MultiStageOptionAccessory accessory, StageAnswer firstAnswer, StageAnswer secondAnswer, boolean finishIfMatch) {
            // Each answer is reduced to the option whose children its last stage picked from, plus
            // those picked children.
            Pair<MultiStageOptionAccessory.Option, List<MultiStageOptionAccessory.Option>> firstPair = resolveOptions(accessory, firstAnswer);
            Pair<MultiStageOptionAccessory.Option, List<MultiStageOptionAccessory.Option>> secondPair = resolveOptions(accessory, secondAnswer);

            // Different parents, compared by reference, mean the branches diverged. Completion
            // then depends only on whether the first answer's first pick is a leaf, e.g. a first
            // pick with no sub-options gives true.
            if (secondPair.first != firstPair.first) {
                if (CollectionUtils2.isEmpty(firstPair.second)) {
                    return false;
                }
                MultiStageOptionAccessory.Option firstLeafNode = firstPair.second.get(0);
                return firstLeafNode != null && CollectionUtils2.isEmpty(firstLeafNode.getOptions());
            }
            // With the same parent and finishIfMatch set, as hasPendingStage calls it, the result
            // is true.
            if (finishIfMatch) {
                return true;
            }
            // Reached only when finishIfMatch is false: the answer is not complete if the first
            // pick has sub-options, and a second answer with more than one pick at its level also
            // blocks completion.
            if (CollectionUtils2.isNotEmpty(firstPair.second) &&
                    CollectionUtils2.isNotEmpty(firstPair.second.get(0).getOptions()) ) {
                for (MultiStageOptionAccessory.Option option : firstPair.second) {
                    if (CollectionUtils2.isNotEmpty(option.getOptions())) {
                        return false;
                    }
                }
            }
            if (!CollectionUtils2.isEmpty(secondPair.second) && secondPair.second.size() > 1) {
                return false;
            }
            return true;
        }

        /**
         * Walks the stages from the accessory's root: each stage's indexes are looked up among the
         * current option's children, and the walk descends into the first pick while another
         * non-empty stage follows. E.g. stages [[1],[0,2]] pick root child 1, descend, then pick
         * its children 0 and 2, returning (child 1, [its child 0, its child 2]). No usable first
         * stage gives (root, null).
         */
        private static Pair<MultiStageOptionAccessory.Option, List<MultiStageOptionAccessory.Option>> resolveOptions(MultiStageOptionAccessory accessory, StageAnswer answer) {
            MultiStageOptionAccessory.Option option = accessory.getOption();
            if (answer == null || CollectionUtils2.isEmpty(answer.getStageAnswers()) || CollectionUtils2.isEmpty(answer.getStageAnswers().get(0))) {
                return new Pair<>(option, null);
            }
            int count = 0;
            List<MultiStageOptionAccessory.Option> picked = null;
            while (true) {
                picked = mapOptions(answer.getStageAnswers().get(count++), option);
                // Stops after the last stage, when nothing valid was picked (leaving an empty
                // list), or before an empty next stage.
                if (count >= answer.getStageAnswers().size() || CollectionUtils2.isEmpty(picked) || CollectionUtils2.isEmpty(answer.getStageAnswers().get(count))) {
                    break;
                }
                option = picked.get(0);
            }
            return new Pair<>(option, picked);
        }

        /**
         * Invalid indexes are dropped while order and duplicates are kept, so the result can be
         * shorter than the input.
         */
        private static List<MultiStageOptionAccessory.Option> mapOptions(List<String> indexes, MultiStageOptionAccessory.Option groupOption) {
            List<MultiStageOptionAccessory.Option> options = new LinkedList<>();
            for (String index : indexes) {
                MultiStageOptionAccessory.Option option = findOption(index, groupOption);
                if (option != null) {
                    options.add(option);
                }
            }
            return options;
        }

        private static MultiStageOptionAccessory.Option findOption(String index, MultiStageOptionAccessory.Option groupOption) {
            if (groupOption == null || CollectionUtils2.isEmpty(groupOption.getOptions())) {
                return null;
            }

            int intIndex = -1;
            // Non-numeric text maps to -1 and, like an out-of-range value, yields null; e.g. "2"
            // with three children gives the third, while "4" gives null.
            if (TextUtils.isDigitsOnly(index)) {
                intIndex = Integer.parseInt(index);
            }
            if (intIndex < 0 || intIndex >= groupOption.getOptions().size()) {
                return null;
            }

            return groupOption.getOptions().get(intIndex);
        }
    }

    /**
     * One page per word: compact pages come from MultiStageSolutionView with both answers,
     * answering pages are editable MultiStageOptionViews wired back to the tracker.
     */
    static class OptionPagerAdapter extends BasePagerAdapter {
        private final MultiStageOptionAccessory accessory;
        private final AnswerTracker answerTracker;
        private final boolean compact;

        private OptionPagerAdapter(MultiStageOptionAccessory accessory, AnswerTracker answerTracker, boolean compact) {
            this.accessory = accessory;
            this.answerTracker = answerTracker;
            this.compact = compact;
        }

        @Override
        public int getCount() {
            return accessory.getWords().size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            String word = accessory.getWords().get(position);
            if (compact) {
                view = MultiStageSolutionView.createStageAnswerView(container.getContext(), accessory, answerTracker.getFirstAnswer(word), answerTracker.getSecondAnswer(word));
            } else {
                MultiStageOptionView optionView = new MultiStageOptionView(container.getContext());
                // Pages are at least half the screen tall, e.g. 960px on a 1920px screen.
                optionView.setMinimumHeight(ScreenUtils.getScreenHeight() / 2);
                optionView.showAnswers(accessory, answerTracker.getFirstAnswer(word), answerTracker.getSecondAnswer(word), compact);
                optionView.setOnAnswerChangedCallback((answer) -> {
                    onAnswerChanged(word, container, position, answer);
                });
                view = optionView;
            }
            view.setTag(position);
            container.addView(view);
            return view;
        }

        /**
         * Stores the edit, then moves to the next word only when isStageComplete, with
         * finishIfMatch off, reports the answer finished. On the last page ViewPager clamps the
         * index, so the pager stays put.
         */
        private void onAnswerChanged(String word, ViewGroup container, int position, StageAnswer answer) {
            answerTracker.putAnswer(word, answer);
            StageAnswer secondAnswer = answerTracker.getSecondAnswer(word);
            if (!AnswerTracker.isStageComplete(accessory, answer, secondAnswer, false)) {
                return;
            }
            if (!(container instanceof ViewPager)) {
                return;
            }
            ((ViewPager)container).setCurrentItem(position + 1);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A destroyed page is rebuilt by instantiateItem from the tracker's current answers.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so the page object and its view are the
            // same.
            return view == object;
        }
    }
}
