/*
 * A vertical text block that folds long text to a line limit and switches between folded and full
 * form through a tappable icon at the end of the text. Styling comes from XML attributes read once
 * in init. setText records the full text and posts a check that measures it with a StaticLayout on
 * the IO scheduler. If the text runs past maxLines, expand or collapse builds the shown text;
 * collapse truncates the last allowed line on a background thread to leave room for the ellipsis
 * and icon. Each pending RxJava task is held in a Disposable so a newer request cancels an older
 * one, and results are applied on the main scheduler.
 */
package com.vallenix.android.module.video.mark.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.video.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.CenteredImageSpan;
import io.reactivex.disposables.Disposable;
import unnamed.DensityUtils;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import unnamed.StringUtils2;

public class ExpandableTextView extends FbLinearLayout {
    @BindView(R.id.content_view)
    protected TextView contentView;

    protected int textColor;
    protected float textSize;
    protected float lineSpacing;
    protected int maxLines;
    protected CharSequence ellipsizeText;
    protected CharSequence fullText;
    protected boolean expanded;
    protected OnExpandStateChangedListener expandStateListener;

    /**
     * One span object serves both states; it is attached again to the icon character each time the
     * text is rebuilt.
     */
    protected ClickableSpan toggleSpan;

    /**
     * Icon bounds in pixels; truncateText also reserves iconWidth on the last folded line.
     */
    private final int iconWidth = DensityUtils.dipToPx(16f);
    private final int iconHeight = DensityUtils.dipToPx(12f);

    /**
     * Pending fit check and pending truncation. Each is disposed before a new one replaces it and
     * is set to null on completion.
     */
    private Disposable textSubscription;
    private Disposable expandSubscription;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Order matters: the layout must be inflated and bound before applyContentStyle touches
     * contentView, and the TypedArray is recycled right after it is read.
     */
    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(getLayoutId(), this, true);
        ButterKnife.bind(this);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AbstractExpandableTextView);
        readAttributes(array);
        array.recycle();

        applyContentStyle();
    }

    /**
     * Defaults are black text, a size of 17 px (getDimension yields pixels and applyContentStyle
     * sets the size in px), 3 dp line spacing, 4 lines, and "…" when the ellipsis attribute is
     * absent or empty.
     */
    protected void readAttributes(TypedArray array) {
        textColor = array.getColor(R.styleable.AbstractExpandableTextView_textColor, Color.BLACK);
        textSize = array.getDimension(R.styleable.AbstractExpandableTextView_textSize, 17f);
        lineSpacing = array.getDimension(R.styleable.AbstractExpandableTextView_lineSpace, DensityUtils.dipToPx(3f));
        maxLines = array.getInteger(R.styleable.AbstractExpandableTextView_maxlines, 4);
        ellipsizeText = array.getString(R.styleable.AbstractExpandableTextView_ellipsizeText);
        if (StringUtils2.isEmpty(ellipsizeText)) {
            ellipsizeText = "…";
        }
    }

    protected void applyContentStyle() {
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        contentView.setLineSpacing(lineSpacing, 1f);
        contentView.setMaxLines(maxLines);
        contentView.setTextColor(textColor);
        toggleSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Read before toggle, because collapse only flips expanded once its background
                // truncation delivers; reading it afterwards would report the old state for a
                // collapse.
                boolean newExpanded = !expanded;
                toggle();
                if (expandStateListener != null) {
                    expandStateListener.onExpandStateChanged(newExpanded);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        };
    }

    public TextView getContentView() {
        return contentView;
    }

    public void setText(CharSequence text) {
        setText(text, false);
    }

    /**
     * Empty text is ignored, and the previous content stays.
     */
    public void setText(final CharSequence text, final boolean expand) {
        if (StringUtils2.isEmpty(text)) {
            return;
        }
        fullText = text;

        // init text, check if need to expand
        // cancel previous task
        if (textSubscription != null) {
            textSubscription.dispose();
        }
        // Deferred with post so the check runs on a later main-loop pass. exceedsMaxLines treats a
        // width of zero or less as fitting, and such text is shown unfolded.
        post(() -> setTextInternal(text, expand));
    }

    /**
     * Text that fits is shown plain and the movement method is removed. Overflowing text gets the
     * icon, and LinkMovementMethod is what lets the toggle span receive taps.
     */
    private void setTextInternal(final CharSequence text, final boolean expand) {
        Observable.just(text)
                .flatMap(this::exceedsMaxLinesAsync)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        onResult((Boolean) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Replaces any task stored since setText, so only the latest check can
                        // update the view.
                        if (textSubscription != null) {
                            textSubscription.dispose();
                        }
                        textSubscription = d;
                    }

                    public void onResult(Boolean exceed) {
                        if (exceed) {
                            if (expand) {
                                expand();
                            } else {
                                collapse();
                            }
                            contentView.setMovementMethod(LinkMovementMethod.getInstance());
                        } else {
                            contentView.setText(text);
                            contentView.setMovementMethod(null);
                        }
                    }

                    @Override
                    public void onComplete() {
                        textSubscription = null;
                    }

                    // Errors are swallowed, and the view keeps whatever it showed before.
                    @Override
                    public void onError(Throwable e) {}
                });
    }

    private ObservableSource exceedsMaxLinesAsync(CharSequence text) throws Exception {
        return Observable.just(exceedsMaxLines(text));
    }

    /**
     * Only stores the limit; it takes effect at the next fit check or collapse.
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setOnExpandStateChangedListener(OnExpandStateChangedListener listener) {
        this.expandStateListener = listener;
    }

    protected void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    //expand textview, display full text
    private void expand() {
        // Lifts the line cap, then appends a space that carries both the collapse icon and the
        // toggle span on that single character, so tapping the icon folds the text.
        contentView.setMaxLines(Integer.MAX_VALUE);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(fullText);

        Drawable collapseDrawable = getContext().getResources().getDrawable(R.drawable.video_mark_list_expandable_collapse_icon);
        collapseDrawable.setBounds(0, 0, iconWidth, iconHeight);
        spannableStringBuilder.append(" ");
        CenteredImageSpan centeredImageSpan = new CenteredImageSpan(collapseDrawable);
        spannableStringBuilder.setSpan(centeredImageSpan, spannableStringBuilder.length() - 1, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start = spannableStringBuilder.getSpanStart(centeredImageSpan);
        int end = spannableStringBuilder.getSpanEnd(centeredImageSpan);
        spannableStringBuilder.setSpan(toggleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentView.setText(spannableStringBuilder);
        expanded = true;
    }

    //collapse textview, display truncated text
    private void collapse() {
        // cancel previous task
        if (expandSubscription != null && !expandSubscription.isDisposed()) {
            expandSubscription.dispose();
        }

        Observable.just(fullText)
                .flatMap(this::truncateTextAsync)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {
                        showCollapsedText((CharSequence) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        expandSubscription = d;
                    }

                    public void showCollapsedText(CharSequence truncatedText) {
                        // Restores the cap before setting the text, because expand had set it to
                        // Integer.MAX_VALUE.
                        contentView.setMaxLines(maxLines);
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                        spannableStringBuilder.append(truncatedText);
                        Drawable expandDrawable = getContext().getResources().getDrawable(R.drawable.video_mark_list_expandable_expand_icon);
                        expandDrawable.setBounds(0, 0, iconWidth, iconHeight);
                        spannableStringBuilder.append(" ");
                        CenteredImageSpan centeredImageSpan = new CenteredImageSpan(expandDrawable);
                        spannableStringBuilder.setSpan(centeredImageSpan, spannableStringBuilder.length() - 1, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int start = spannableStringBuilder.getSpanStart(centeredImageSpan);
                        int end = spannableStringBuilder.getSpanEnd(centeredImageSpan);
                        spannableStringBuilder.setSpan(toggleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        contentView.setText(spannableStringBuilder);
                        expanded = false;
                    }

                    @Override
                    public void onComplete() {
                        expandSubscription = null;
                    }

                    @Override
                    public void onError(Throwable e) {}
                });
    }

    private ObservableSource truncateTextAsync(CharSequence text) throws Exception {
        return Observable.just(truncateText(text));
    }

    /**
     * Lays the text out at the view's inner width with no extra spacing and reports whether it
     * needs more than maxLines lines; for example, 6 lines against a limit of 4 gives true.
     */
    private boolean exceedsMaxLines(CharSequence fullText) {
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return false;
        }
        StaticLayout staticLayout = new StaticLayout(fullText, contentView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
        return staticLayout.getLineCount() > maxLines;
    }

    private CharSequence truncateText(CharSequence textToTruncate) {
        if (TextUtils.isEmpty(textToTruncate)) {
            return textToTruncate;
        }
        TextPaint paint = contentView.getPaint();
        StaticLayout staticLayout = new StaticLayout(textToTruncate, paint, getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), Layout.Alignment.ALIGN_CENTER, 1f, 0f, true);
        int line;

        if (maxLines > staticLayout.getLineCount()) {
            line = staticLayout.getLineCount();
        } else {
            line = maxLines;
        }
        int lineStart = staticLayout.getLineStart(line - 1);
        int lineEnd = staticLayout.getLineEnd(line - 1);
        // Budget for the last line: the content view's inner width minus the ellipsis width and
        // iconWidth.
        int width = contentView.getMeasuredWidth() - contentView.getPaddingLeft() - contentView.getPaddingRight() - (int) paint.measureText(ellipsizeText.toString()) - iconWidth;

        CharSequence subSequence = textToTruncate.subSequence(lineStart, lineEnd);
        int charIndex = subSequence.length() - 1;
        // Scans prefixes from length-1 downward and keeps the first whose width fits the budget.
        // charIndex is that prefix length, and it stays at length-1 if none fits.
        for (int i = subSequence.length() - 1; i >= 0; i--) {
            CharSequence tempText = subSequence.subSequence(0, i);
            float textWidth = paint.measureText(tempText, 0, tempText.length());
            if (textWidth <= width) {
                charIndex = i;
                break;
            }
        }

        int textEnd = lineStart + charIndex;
        // The clamp to length-1 means the cut always drops at least the final character of the
        // whole text.
        textEnd = Math.min(textEnd, textToTruncate.length() - 1);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(textToTruncate.subSequence(0, textEnd));
        spannableStringBuilder.append(ellipsizeText);

        return spannableStringBuilder;
    }

    /**
     * Subclasses can supply another layout; it must contain a TextView with id content_view for
     * binding to succeed.
     */
    protected int getLayoutId() {
        return R.layout.video_mark_expandable_text_view;
    }

    public interface OnExpandStateChangedListener {
        void onExpandStateChanged(boolean expanded);
    }
}
