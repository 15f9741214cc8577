package unnamed;

import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.vallenix.android.ui.expandabletextview.ExpandableTextView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Collapses an ExpandableTextView to a number of lines and expands it to its whole text on each
 * click of the flag view. The listener hears whether the text is longer than the collapsed lines
 * (so there is something to expand) and whether it is expanded now.
 */
public class ExpandHelper {

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(boolean expandable, boolean expanded);
    }

    /** The helper now driving each text view; a new helper for a rebound row replaces the old one. */
    private static final Map<ExpandableTextView, WeakReference<ExpandHelper>> HELPERS = new WeakHashMap<>();

    private final ExpandableTextView textView;
    private final View flagView;
    private int collapsedLines = 3;
    private boolean expandable;
    private boolean expanded;
    private OnExpandStateChangeListener listener;
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            textView.post(ExpandHelper.this::measure);
        }
    };
    private final View.OnLayoutChangeListener layoutListener =
            (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                if (right - left != oldRight - oldLeft) {
                    measure();
                }
            };

    public ExpandHelper(ExpandableTextView textView, View flagView) {
        this.textView = textView;
        this.flagView = flagView;
        WeakReference<ExpandHelper> previousRef = HELPERS.put(textView, new WeakReference<>(this));
        ExpandHelper previous = previousRef != null ? previousRef.get() : null;
        if (previous != null) {
            textView.removeTextChangedListener(previous.textWatcher);
            textView.removeOnLayoutChangeListener(previous.layoutListener);
        }
        // The layout's maxLines, when it sets one, is the collapsed height.
        int maxLines = textView.getMaxLines();
        if (maxLines > 0 && maxLines < Integer.MAX_VALUE) {
            collapsedLines = maxLines;
        }
        textView.setEllipsize(TextUtils.TruncateAt.END);
        apply();
        flagView.setOnClickListener(v -> setExpanded(!expanded));
        textView.addTextChangedListener(textWatcher);
        textView.addOnLayoutChangeListener(layoutListener);
        // Text set before this helper existed is measured too.
        textView.post(this::measure);
    }

    public void setCollapsedLines(int collapsedLines) {
        this.collapsedLines = collapsedLines;
        apply();
        measure();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        apply();
        notifyListener();
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        this.listener = listener;
    }

    private void apply() {
        textView.setMaxLines(expanded ? Integer.MAX_VALUE : collapsedLines);
        flagView.setSelected(expanded);
    }

    /** Lays the whole text out at the view's width and counts its lines against the collapsed lines. */
    private void measure() {
        WeakReference<ExpandHelper> current = HELPERS.get(textView);
        if (current == null || current.get() != this) {
            return;
        }
        int width = textView.getWidth() - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
        if (width <= 0) {
            return;
        }
        CharSequence text = textView.getText();
        Layout layout = new StaticLayout(text, textView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), textView.getIncludeFontPadding());
        boolean canExpand = layout.getLineCount() > collapsedLines;
        if (canExpand != expandable) {
            expandable = canExpand;
            notifyListener();
        }
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onExpandStateChanged(expandable, expanded);
        }
    }
}
