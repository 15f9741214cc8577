/*
 * Lays out a highlight of exactly one character with padding of a third of the text size on each
 * side, then lets TextRender do the layout.
 */
package unnamed;

import android.graphics.Rect;

import com.vallenix.android.ubb.UbbView;

import java.util.List;

public class SingleCharRender extends TextRender {
    public SingleCharRender(UbbView view, HighlightElement element) {
        super(view, element);
    }

    @Override
    public void layout(int start, int offsetY, int end, List<Rect> prevRects) {
        String text = ((HighlightElement) element).getContent();
        if (text != null && text.length() == 1) {
            // For example a text size of 36 gives 12 px of padding on each side; other content
            // keeps whatever padding is already set.
            leftPadding = view.getTextSize() / 3;
            rightPadding = view.getTextSize() / 3;
        }
        super.layout(start, offsetY, end, prevRects);
    }
}
