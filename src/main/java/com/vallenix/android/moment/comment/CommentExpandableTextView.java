/*
 * Comment flavour of the expandable text view: it adds a toggle label and an arrow, stacked
 * vertically with the text. The label swaps between the inherited expandText and collectText as
 * the view expands and collapses, and the arrow drawable changes with it.
 */
package com.vallenix.android.moment.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.ui.expandable.AbstractExpandableTextView;

public class CommentExpandableTextView extends AbstractExpandableTextView {
    @BindView(R.id.expand_collect_view)
    TextView expandCollectView;
    @BindView(R.id.arrow_view)
    ImageView arrowView;

    public CommentExpandableTextView(Context context) {
        super(context);
    }

    public CommentExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void applyStyles() {
        super.applyStyles();
        // Sizes the label like the body text; COMPLEX_UNIT_PX means textSize is taken as pixels
        // and is not scaled again.
        expandCollectView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    @Override
    public void expand() {
        super.expand();
        expandCollectView.setText(collectText);
        arrowView.setImageResource(R.drawable.moment_collapse_arrow_blue);
    }

    @Override
    public void collapse() {
        super.collapse();
        expandCollectView.setText(expandText);
        arrowView.setImageResource(R.drawable.moment_expand_arrow_blue);
    }

    @Override
    public int getLayoutId() {
        // This layout must contain expand_collect_view and arrow_view, which the binding requires.
        return R.layout.moment_expandable_comment_text;
    }

    @Override
    public int getExpandViewOrientation() {
        return LinearLayout.VERTICAL;
    }
}
