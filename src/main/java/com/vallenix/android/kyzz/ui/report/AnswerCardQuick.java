/*
 * Shows an exercise report's questions as a five-column answer card inside a vertical layout
 * inflated from view_answer_card_quick. render wraps the report in an inner adapter that takes the
 * question count from the report. Item data and click handling are forwarded to the delegate set
 * through setDelegate or AnswerCardQuickDelegate.delegate. The delegate must therefore be set
 * before the card asks for items or reports a click.
 */
package com.vallenix.android.kyzz.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.ExerciseReport;
import com.vallenix.android.kyzz.ui.question.AnswerCard;
import com.vallenix.android.kyzz.ui.question.AnswerCardAdapter;
import com.vallenix.android.kyzz.ui.question.AnswerItem;

public class AnswerCardQuick extends FbLinearLayout
{
    /**
     * Column count handed to the AnswerCard through the adapter's numColumns.
     */
    private static final int NUM_COLUMNS = 5;
    /**
     * The adapter reads this field on each call, so a later setDelegate also affects an adapter
     * that already exists.
     */
    private AnswerCardQuickDelegate delegate;

    public AnswerCardQuick(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public AnswerCardQuick(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AnswerCardQuick(Context context)
    {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs)
    {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_answer_card_quick, this);
        this.setOrientation(VERTICAL);
    }

    public void render(ExerciseReport report)
    {
        // A null report leaves any earlier adapter in place.
        if (null == report)
        {
            return;
        }

        // Each call builds a new adapter, and the AnswerCard is looked up by id every time instead
        // of being cached.
        answerCard().setAdapter(new InnerAdapter(report));
    }

    private AnswerCard answerCard()
    {
        return (AnswerCard) this.findViewById(R.id.answer_card);
    }
    
    public void setDelegate(AnswerCardQuickDelegate delegate)
    {
        this.delegate = delegate;
    }

    /**
     * Subclasses supply item data and click handling; delegate() registers the instance on a view.
     */
    public static abstract class AnswerCardQuickDelegate
    {
        public abstract void onQuestionClicked(int index);
        
        public abstract AnswerItem.AnswerItemData getAnswerItemData(int index);
        
        public void delegate(AnswerCardQuick view)
        {
            view.setDelegate(this);
        }
    }
    
    /**
     * Non-static, so it can use the enclosing view's context and whichever delegate is current.
     */
    private class InnerAdapter extends AnswerCardAdapter
    {
        private ExerciseReport report;
        
        public InnerAdapter(ExerciseReport report)
        {
            super(AnswerCardQuick.this.getContext());
            this.report = report;
        }
        
        @Override
        public int getCount()
        {
            // The count comes from the report while item contents come from the delegate, so both
            // must use the same question indexes.
            return report.getQuestionCount();
        }

        @Override
        public int numColumns()
        {
            return NUM_COLUMNS;
        }

        @Override
        public void onAnswerSelected(int index)
        {
            delegate.onQuestionClicked(index);
        }

        @Override
        public AnswerItem.AnswerItemData getAnswerItemData(int index)
        {
            return delegate.getAnswerItemData(index);
        }
    }
}
