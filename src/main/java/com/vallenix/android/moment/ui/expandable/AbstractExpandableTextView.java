/*
 * Base for a text view that cuts long text to a set number of lines, adds a trailing ellipsis, and
 * offers an expand control that reveals the rest. init inflates the subclass layout, binds
 * contentView and expandView, reads the styled attributes and then applies them. setText stores
 * the text and defers updateText, which checks whether the text overflows maxLines. If it does,
 * updateText shows the expand view and collapses; if not, it hides the view and shows the text
 * plainly. Clicking the expand view toggles between expand and collapse, and both rebuild the
 * shown text through ellipsize. Subclasses pick the layout and say whether the expand view shares
 * the last line.
 */
package com.vallenix.android.moment.ui.expandable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.moment.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.DensityUtils;
import unnamed.StringUtils2;

/**
 * 可展开文本，带一个展开按钮，子类提供布局和展开按钮的方向
 *
 */
public abstract class AbstractExpandableTextView extends FbLinearLayout {

    @BindView(R.id.content_view)
    protected TextView contentView;
    @BindView(R.id.expand_view)
    protected View expandView;

    /**
     * The collapsed line limit. It defaults to 4 when the attribute is absent, and ellipsize also
     * uses it to pick the last visible line.
     */
    protected int maxLines;
    protected int textColor;
    protected float textSize;
    protected float lineSpace;
    protected CharSequence ellipsizeText;
    protected CharSequence collectText;
    protected CharSequence expandText;
    /**
     * The full text last passed to setText. expand and collapse always rebuild the display from
     * this, never from what contentView currently shows.
     */
    protected CharSequence text;
    /**
     * expanded tracks whether expand or collapse ran last; ellipsized records whether the last
     * updateText found the text overflowing.
     */
    protected boolean expanded;
    protected boolean ellipsized;
    /**
     * When false, clicks on the expand view still notify the listener but no longer toggle.
     */
    protected boolean expandable = true;

    protected OnExpandedListener expandedListener;

    /**
     * Callbacks for taps on the content and on the expand view; onExpandChanged receives the state
     * as it stands after any toggle.
     */
    public interface OnExpandedListener {
        void onContentClick();

        void onExpandChanged(boolean ellipsized, boolean isExpanded);
    }

    public AbstractExpandableTextView(Context context) {
        super(context);
    }

    public AbstractExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(getLayoutId(), this, true);
        // Binding must follow inflation so the content and expand views exist before applyStyles
        // configures them.
        ButterKnife.bind(this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AbstractExpandableTextView);
        readAttributes(typedArray);
        // The typed array is recycled as soon as readAttributes returns, so overrides must copy
        // values out rather than keep it.
        typedArray.recycle();
        applyStyles();
    }

    protected abstract int getLayoutId();

    protected void readAttributes(TypedArray typedArray) {
        textColor = typedArray.getColor(R.styleable.AbstractExpandableTextView_textColor, Color.BLACK);
        // The fallback size of 17 is in raw pixels, because applyStyles applies it with
        // COMPLEX_UNIT_PX; the fallback line spacing is 3dp converted to pixels.
        textSize = typedArray.getDimension(R.styleable.AbstractExpandableTextView_textSize, 17f);
        lineSpace = typedArray.getDimension(R.styleable.AbstractExpandableTextView_lineSpace, DensityUtils.dp2px(3f));
        maxLines = typedArray.getInteger(R.styleable.AbstractExpandableTextView_maxlines, 4);

        ellipsizeText = typedArray.getString(R.styleable.AbstractExpandableTextView_ellipsizeText);
        // A missing or empty attribute string falls back to a default here, and the same applies
        // to the collapse and expand labels below.
        if (StringUtils2.isEmpty(ellipsizeText)) {
            ellipsizeText = "…";
        }
        collectText = typedArray.getString(R.styleable.AbstractExpandableTextView_collectText);
        if (StringUtils2.isEmpty(collectText)) {
            collectText = "收起";
        }
        expandText = typedArray.getString(R.styleable.AbstractExpandableTextView_expandText);
        if (StringUtils2.isEmpty(expandText)) {
            expandText = "全文";
        }
    }

    protected void applyStyles() {
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        contentView.setLineSpacing(lineSpace, 1f);
        contentView.setMaxLines(maxLines);
        contentView.setTextColor(textColor);

        // Both click listeners are set here, so subclasses keep them only if their override calls
        // super.applyStyles.
        contentView.setOnClickListener(this::onContentClick);
        expandView.setOnClickListener(this::onExpandViewClick);
    }

    private void onContentClick(View view) {
        if (expandedListener != null) {
            expandedListener.onContentClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onExpandViewClick(View view) {
        // The listener is notified even when expanding is disabled, and in that case it receives
        // ellipsized and expanded unchanged.
        if (expandable) {
            toggle();
        }
        if (expandedListener != null) {
            expandedListener.onExpandChanged(ellipsized, expanded);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public TextView getContentView() {
        return contentView;
    }

    protected void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    protected void expand() {
        // With an unlimited line count, ellipsize returns the text untouched, so expanding shows
        // the full stored text.
        contentView.setMaxLines(Integer.MAX_VALUE);
        contentView.setText(ellipsize(contentView, text));
        expanded = true;
    }

    protected void collapse() {
        contentView.setMaxLines(maxLines);
        // maxLines must be restored before ellipsize runs, because ellipsize reads the TextView's
        // current limit to decide whether to cut.
        contentView.setText(ellipsize(contentView, text));
        expanded = false;
    }

    public void setText(CharSequence text) {
        this.text = text;
        // The update runs later through the view's message queue, by which time a pending layout
        // pass may have given this view a width. If the width is still zero, needsExpand returns
        // false and the text is shown without the expand view.
        post(() -> updateText(text));
    }

    private void updateText(CharSequence text) {
        // Restores the collapsed max lines first, since needsExpand compares against contentView's
        // current max lines.
        contentView.setMaxLines(maxLines);
        ellipsized = needsExpand(contentView, text);
        if (ellipsized) {
            expandView.setVisibility(VISIBLE);
            collapse();
        } else {
            expandView.setVisibility(GONE);
            contentView.setText(text);
        }
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public void setMaxLines(int maxLines) {
        // Changes the limit at once, but the shown text is not cut again until setText or a
        // toggle.
        this.maxLines = maxLines;
        contentView.setMaxLines(maxLines);
    }

    public void setEllipsizeText(CharSequence ellipsizeText) {
        // Takes effect on the next ellipsize, which measures it to reserve room at the end of the
        // last line.
        this.ellipsizeText = ellipsizeText;
    }

    public void setMovementMethod(MovementMethod movementMethod) {
        contentView.setMovementMethod(movementMethod);
    }

    public void setOnExpandedListener(OnExpandedListener expandedListener) {
        this.expandedListener = expandedListener;
    }

    /**
     * Cuts text to maxLines and shortens the last line so the ellipsis fits, plus the expand view
     * when orientation is HORIZONTAL. Example: maxLines 4 on a 6-line layout gives lineIndex 3,
     * while a 2-line layout gives lineIndex 1. If that line starts at 120 and its longest fitting
     * prefix has 22 characters, end becomes 142 and the result is text[0, 142) plus the ellipsis.
     */
    private CharSequence ellipsize(TextView textView, CharSequence text) {
        // Empty text and the expanded state, where the TextView allows unlimited lines, need no
        // cutting.
        if (TextUtils.isEmpty(text) || textView.getMaxLines() == Integer.MAX_VALUE) {
            return text;
        }
        TextPaint paint = textView.getPaint();
        StaticLayout staticLayout = new StaticLayout(text, paint,
                getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, true);
        // Takes the smaller of maxLines and the real line count, minus one, so short text does not
        // index past its last line.
        int lineIndex = (maxLines > staticLayout.getLineCount() ?
                staticLayout.getLineCount() : maxLines) - 1;
        int start = staticLayout.getLineStart(lineIndex);
        CharSequence lastLineText = text.subSequence(start, staticLayout.getLineEnd(lineIndex));

        // Room for the last line is the content view's inner width minus the ellipsis width, and
        // also minus the expand view's width when that view sits on the same row.
        int lineMaxWidth = textView.getWidth() - (textView.getPaddingLeft() + textView.getPaddingRight());
        lineMaxWidth -= (int) paint.measureText(ellipsizeText.toString());
        if (getExpandViewOrientation() == LinearLayout.HORIZONTAL) {
            lineMaxWidth -= expandView.getWidth();
        }
        int end = lastLineText.length() - 1;
        // Tries prefixes from longest to shortest and stops at the first that fits. If none fits,
        // end keeps its start value of the line length minus one.
        for (int i = lastLineText.length() - 1; i >= 0; i--) {
            CharSequence sub = lastLineText.subSequence(0, i);
            if (paint.measureText(sub, 0, sub.length()) <= lineMaxWidth) {
                end = i;
                break;
            }
        }
        end = start + end;
        // Clamps to one below the text length so the substring end stays inside the text.
        end = (end > text.length() - 1) ? text.length() - 1 : end;
        SpannableStringBuilder ellipsizedText = new SpannableStringBuilder(text.subSequence(0, end));
        ellipsizedText.append(ellipsizeText);
        return ellipsizedText;
    }

    /**
     * Lays the text out at this view's inner width and reports whether it needs more lines than
     * the content view currently allows.
     */
    private boolean needsExpand(TextView textView, CharSequence text) {
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // A view that has not been measured yet is treated as fitting, so nothing is collapsed.
        if (width <= 0) {
            return false;
        }
        TextPaint paint = textView.getPaint();
        StaticLayout staticLayout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
        return staticLayout.getLineCount() > textView.getMaxLines();
    }

    /**
     * HORIZONTAL means the expand view shares the last line, so ellipsize subtracts its width; any
     * other value reserves no space for it.
     */
    protected abstract int getExpandViewOrientation();
}
