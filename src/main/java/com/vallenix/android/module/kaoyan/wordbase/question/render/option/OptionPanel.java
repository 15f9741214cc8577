/*
 * Vertical list of answer choices with two variants that share tap tracking and answer marking.
 * setData rebuilds one child per value, resets the last tap, and wires each child's click to
 * onOptionClick, which records the index, notifies the ChoiceListener and reports the click to
 * analytics. showAnswer walks the children and restyles only the right one and the last tapped
 * one. It casts each child to its variant's view type, so the panel must hold only children
 * created by setData.
 */
package com.vallenix.android.module.kaoyan.wordbase.question.render.option;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.android.module.kaoyan.wordbase.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.UiHelper;

/**
 * 题目选项面板
 */
public abstract class OptionPanel extends LinearLayout {
    /**
     * Index of the last tapped option, marked by showAnswer along with the right one. It starts at
     * -1 and setData resets it, so showing an answer with no tap marks only the right option.
     */
    int selectedIndex = -1;
    /**
     * This may be null; taps then still update selectedIndex and are still tracked.
     */
    ChoiceListener choiceListener;

    public OptionPanel(Context context) {
        this(context, null);
    }

    public OptionPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Options stack top to bottom in index order, which matches the letters the option views
        // derive from their index.
        setOrientation(VERTICAL);
    }

    public void setOnChoiceListener(ChoiceListener listener) {
        this.choiceListener = listener;
    }

    public abstract void showAnswer(int rightIndex);

    public abstract void setData(String[] optionValues);

    public interface ChoiceListener {
        void onChoiceSelected(View optionView, int selectedIndex);
    }

    public static class TextOptionPanel extends OptionPanel {

        public TextOptionPanel(Context context) {
            super(context);
        }

        public TextOptionPanel(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public TextOptionPanel(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public void setData(String[] optionValues) {
            removeAllViews();
            // Resetting here keeps a tap on the previous option set from being marked on the new
            // one.
            selectedIndex = -1;
            for (int i = 0; i < optionValues.length; i++) {
                TextOptionView panel = new TextOptionView(getContext());
                addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                panel.setOption(i, optionValues[i], false);

                // The final copy fixes each option's own index inside its click lambda.
                final int index = i;
                panel.setOnClickListener(v -> onOptionClick(index, v));
            }
        }

        private void onOptionClick(int index, View v) {
            // The index is recorded before the listener runs, so it stays set even when the card
            // ignores the tap after answering; a later tap overwrites it, e.g. tapping 2 and then
            // 0 leaves 0.
            selectedIndex = index;
            if (choiceListener != null) {
                choiceListener.onChoiceSelected(v, index);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public void showAnswer(int rightIndex) {
            for (int i = 0; i < getChildCount(); i++) {
                TextOptionView optionPanel = (TextOptionView) getChildAt(i);
                // With rightIndex 1 and a last tap of 3, options 1 and 3 are restyled; with no tap
                // (-1) only option 1 is; tapping the right option restyles just that one.
                if (i == selectedIndex || i == rightIndex) {
                    optionPanel.showAnswer(i, rightIndex);
                }
            }
        }
    }

    public static class WordOptionPanel extends OptionPanel {

        public WordOptionPanel(Context context) {
            super(context);
        }

        public WordOptionPanel(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public WordOptionPanel(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        public void setData(String[] optionValues) {
            removeAllViews();
            selectedIndex = -1;
            // The start padding leaves room for the letter prefix that WordOptionView draws at
            // 35dp, and the end padding leaves room for the result icon it draws 30dp from the
            // right edge.
            int paddingStart = UiHelper.dpToPx(65);
            int paddingEnd = UiHelper.dpToPx(56);
            int paddingTB = UiHelper.dpToPx(25);
            for (int i = 0; i < optionValues.length; i++) {
                WordOptionView panel = new WordOptionView(getContext());
                addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                panel.setTextColor(getResources().getColor(R.color.fb_black));
                panel.setTextSize(16);
                panel.setLineSpacing(UiHelper.dpToPx(3), 1.0f);
                panel.setPadding(paddingStart, paddingTB, paddingEnd, paddingTB);
                panel.setGravity(Gravity.TOP | Gravity.START);
                panel.setOption(i, optionValues[i]);

                final int index = i;
                panel.setOnClickListener(v -> onOptionClick(index, v));
            }
        }

        private void onOptionClick(int index, View v) {
            selectedIndex = index;
            if (choiceListener != null) {
                choiceListener.onChoiceSelected(v, index);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public void showAnswer(int rightIndex) {
            for (int i = 0; i < getChildCount(); i++) {
                WordOptionView optionPanel = (WordOptionView) getChildAt(i);
                if (i == selectedIndex || i == rightIndex) {
                    // Passing true gives the right style; a different last tapped option gets the
                    // wrong style, e.g. with right 0 and tapped 2, option 0 turns correct and
                    // option 2 turns wrong.
                    optionPanel.setSolution(i == rightIndex);
                }
            }
        }
    }
}
