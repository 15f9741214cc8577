/*
 * Shows UBB text in a container. When maxLines is above 0 and the text runs past that many lines,
 * it caps the container at the height of those lines and shows a fold action under it. The folding
 * is decided in onMeasure, which measures the text at full height, compares it with
 * getFoldedHeight and measures again with the cap. The fold action's tap flips expanded and asks
 * for a new layout, so onMeasure settles the state each time. render resets the view to folded.
 */
package com.vallenix.android.kyzz.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallenix.android.common.ubb.renderer.FLine;
import com.vallenix.android.common.ubb.view.FUbbParagraphView;
import com.vallenix.android.common.ui.ITextResizable;

/**
 * UBB text folded to its first maxLines lines, with the fold action (the ellipsis text) under it
 * when there is more; a tap on the action unfolds the text, or folds it again, and tells the
 * delegate.
 */
public class ExpandableUbbView extends LinearLayout implements ITextResizable {

    public static abstract class ExpandableUbbViewDelegate {
        public abstract void onFoldClicked();

        /**
         * Convenience that makes this delegate the view's delegate.
         */
        public void delegate(ExpandableUbbView view) {
            view.setDelegate(this);
        }
    }

    private final FrameLayout ubbContainer;
    private final UniUbbView ubbView;
    private final TextView foldView;
    private ExpandableUbbViewDelegate delegate;
    private int maxLines;
    private boolean expanded;

    public ExpandableUbbView(Context context) {
        this(context, null);
    }

    public ExpandableUbbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        ubbContainer = new FrameLayout(context);
        ubbView = new UniUbbView(context);
        ubbContainer.addView(ubbView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(ubbContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        foldView = new TextView(context);
        foldView.setVisibility(GONE);
        foldView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new value takes effect only through the requestLayout that follows, which
                // reruns onMeasure.
                expanded = !expanded;
                requestLayout();
                if (delegate != null) {
                    delegate.onFoldClicked();
                }
            }
        });
        addView(foldView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setDelegate(ExpandableUbbViewDelegate delegate) {
        this.delegate = delegate;
    }

    public void setScrollView(ScrollView scrollView) {
        ubbView.setScrollView(scrollView);
    }

    /** The whole text, not folded. */
    public void render(int courseId, String ubb) {
        render(courseId, ubb, 0, null, 0);
    }

    /**
     * The text folded to maxLines lines (0: never folded), the action reading ellipsis.
     * lastLineIndentAfter is the room the folded last line keeps for the action.
     */
    public void render(int courseId, String ubb, int maxLines, String ellipsis, float lastLineIndentAfter) {
        this.maxLines = maxLines;
        this.expanded = false;
        foldView.setText(ellipsis);
        ubbView.render(courseId, ubb);
    }

    @Override
    public void adjustFontSize(int fontSize) {
        ubbView.adjustFontSize(fontSize);
        // A new font size changes the line heights, so the fold must be measured again.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height and the fold action are reset first, so this pass measures the whole text
        // with no cap left from the last layout.
        ubbContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        foldView.setVisibility(GONE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (maxLines <= 0) {
            return;
        }
        // The second pass runs only when the text is longer than the folded height. When expanded,
        // the full height is kept but the action still shows, so the text can be folded again.
        int foldedHeight = getFoldedHeight();
        if (foldedHeight < ubbView.getMeasuredHeight()) {
            foldView.setVisibility(VISIBLE);
            if (!expanded) {
                ubbContainer.getLayoutParams().height = foldedHeight;
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** Height of the first maxLines lines, with the line spaces above each. */
    private int getFoldedHeight() {
        float height = 0;
        int lines = 0;
        // Each child is cast to FUbbParagraphView, so the UBB view must hold only paragraph views.
        for (int i = 0; i < ubbView.getChildCount() && lines < maxLines; i++) {
            FUbbParagraphView paragraphView = (FUbbParagraphView) ubbView.getChildAt(i);
            height += ubbView.getLineSpace();
            for (FLine line : paragraphView.getParagraph().getLines()) {
                if (lines == maxLines) {
                    break;
                }
                height += paragraphView.getLineSpace() + line.getBounds().getHeight();
                lines++;
            }
        }
        // Rounds up so that a fractional height does not cut off the last line.
        return (int) Math.ceil(height);
    }
}
