package com.vallenix.android.kyzz.ui.question;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The answer card of a paper's chapters: one cell per chapter, the given number of columns a row.
 * As with the report's {@code AnswerCardQuick}, each cell's data and taps go to the delegate.
 */
public class ChapterAnswerCard extends AnswerCard {

    private ChapterAnswerCardDelegate delegate;

    public ChapterAnswerCard(Context context) {
        super(context);
    }

    public ChapterAnswerCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(ChapterAnswerCardDelegate delegate) {
        this.delegate = delegate;
    }

    public void render(final int chapterCount, final int numColumns) {
        setAdapter(new AnswerCardAdapter(getContext()) {
            @Override
            public int getCount() {
                return chapterCount;
            }

            @Override
            public int numColumns() {
                return numColumns;
            }

            @Override
            public void onAnswerSelected(int index) {
                delegate.onChapterClicked(index);
            }

            @Override
            public AnswerItem.AnswerItemData getAnswerItemData(int index) {
                return delegate.getAnswerItemData(index);
            }
        });
    }

    public static abstract class ChapterAnswerCardDelegate {
        public abstract void onChapterClicked(int index);

        public abstract AnswerItem.AnswerItemData getAnswerItemData(int index);

        public void delegate(ChapterAnswerCard view) {
            view.setDelegate(this);
        }
    }
}
