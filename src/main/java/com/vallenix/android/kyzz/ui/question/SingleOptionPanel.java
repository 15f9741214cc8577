/*
 * Single-choice variant of OptionPanel: it marks its options as SINGLE, reports at most one
 * selected index to the delegate whenever a check changes, and unchecks any other checked option
 * so that only one stays selected.
 */
package com.vallenix.android.kyzz.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.kyzz.util.UniAnswerUtils;

public class SingleOptionPanel extends OptionPanel {
    public SingleOptionPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SingleOptionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleOptionPanel(Context context) {
        super(context);
    }

    /**
     * Disabled options are switched off and get no listener; enabled ones report answers when
     * their check changes and save exclusions when their exclude state changes.
     */
    @Override
    protected void initView(final OptionItem view, int optionIndex, boolean disable) {
        super.initView(view, optionIndex, disable);
        if (disable) {
            view.setEnabled(false);
        } else {
            view.setOnCheckStateChangeListener(new OptionItem.OnCheckStateChangeListener() {
                @Override
                public void onCheckStateChange(boolean checked) {
                    // single mode, cancel last answer when new answer choosed
                    if (checked) {
                        delegate.onAnswerChange(getAnswers(view));
                    } else {
                        // Unchecking the current option leaves nothing selected, so an empty
                        // answer is reported.
                        delegate.onAnswerChange(new int[0]);
                    }
                }

                @Override
                public void onExcludeStateChange() {
                    saveExcludes();
                }
            });
        }
    }

    @Override
    protected OptionItem.OptionType getOptionType() {
        return OptionItem.OptionType.SINGLE;
    }


    /**
     * Unchecks every checked item other than the clicked one and returns the clicked item's child
     * index if it is checked. Indexes count all children of this layout, not only OptionItems. For
     * example, with child 0 checked earlier and child 2 clicked, child 0 is unchecked and {2} is
     * returned; if the clicked item is not checked, the result is empty.
     */
    @Override
    public int[] getAnswers(OptionItem clicked) {
        int selected = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof OptionItem)) {
                continue;
            }
            OptionItem itemView = (OptionItem) child;
            if (itemView.isChecked()) {
                if (itemView == clicked) {
                    selected = i;
                } else {
                    itemView.setChecked(false);
                }
            }
        }
        return selected == -1 ? new int[0] : new int[]{ selected };
    }

    @Override
    protected String normalizeOptionText(int index, String text) {
        return UniAnswerUtils.normalizeChoiceOptionText(index, text);
    }
}
