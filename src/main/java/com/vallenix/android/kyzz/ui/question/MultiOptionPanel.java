/*
 * Panel for questions where any number of options may be chosen, built on OptionPanel. Outside
 * solution mode, every check change on an item makes the panel collect all checked options and
 * send them to delegate.onAnswerChange, and every exclusion change calls saveExcludes. In solution
 * mode the items are disabled, so they do not respond to taps.
 */
package com.vallenix.android.kyzz.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.kyzz.util.UniAnswerUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiOptionPanel extends OptionPanel {

    public MultiOptionPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MultiOptionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiOptionPanel(Context context) {
        super(context);
    }

    @Override
    protected void initView(final OptionItem view, int index, boolean solutionMode) {
        super.initView(view, index, solutionMode);
        if (solutionMode) {
            view.setEnabled(false);
        } else {
            view.setOnCheckStateChangeListener(new OptionItem.OnCheckStateChangeListener() {
                @Override
                public void onCheckStateChange(boolean checked) {
                    delegate.onAnswerChange(getAnswers(view));
                }

                @Override
                public void onExcludeStateChange() {
                    saveExcludes();
                }
            });
        }
    }

    @Override
    protected String normalizeOptionText(int index, String content) {
        return UniAnswerUtils.normalizeChoiceOptionText(index, content);
    }

    /**
     * Scans every child rather than only the item that changed, collecting the Integer tag of each
     * checked OptionItem and skipping other children. For example, with items tagged 0 to 3 and
     * items 0 and 2 checked, the list is [0, 2] before UniAnswerUtils.normalize. With nothing
     * checked, an empty array is normalized.
     */
    @Override
    protected int[] getAnswers(OptionItem view) {
        List<Integer> checked = new ArrayList<Integer>();
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            if (!(child instanceof OptionItem)) {
                continue;
            }
            OptionItem itemView = (OptionItem) child;
            if (itemView.isChecked()) {
                Integer answer = (Integer) itemView.getTag();
                checked.add(answer);
            }
        }
        int[] answers = CollectionUtils.toIntArray(checked);
        return UniAnswerUtils.normalize(answers);
    }

    @Override
    protected OptionItem.OptionType getOptionType() {
        return OptionItem.OptionType.MULTI;
    }

}
