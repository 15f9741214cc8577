/*
 * Cuts rendered UBB content down to a given number of visual lines and appends a fold label.
 * setFoldedUbb renders the full text while the view is invisible, then after layout walks the
 * element rectangles to count lines. When the limit is passed inside a text element, it rewrites
 * the UBB source with the label inserted at the cut. It then shrinks the view height to the bottom
 * of the last kept line, and only afterwards makes the view visible again.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import com.vallenix.android.ubb.UbbView;

import java.util.List;

public class UbbFoldHelper {

    public static void setFoldedUbb(UbbView ubbView, String ubb, int lines, String foldLabel) {
        ubbView.setVisibility(View.INVISIBLE);
        ubbView.setUbb(ubb);
        // Posts the work so it runs after the view has laid out the new UBB, because the element
        // rectangles are needed for counting.
        ubbView.post(() -> layoutFold(ubbView, ubb, lines, foldLabel));
    }

    private static void layoutFold(UbbView ubbView, String ubb, int lines, String foldLabel) {
        foldToLines(ubbView, ubb, lines, foldLabel);
        ubbView.setVisibility(View.VISIBLE);
    }

    // 截断 ubbView 到指定的行数
    public static void foldToLines(UbbView ubbView, String ubb, int lines, String foldLabel) {
        List<ElementView> elements = ubbView.getElements(ElementView.class);
        if (CollectionUtils2.isEmpty(elements)) {
            return;
        }

        // bottom tracks the lowest edge of the lines kept so far. A rect starting at or below it
        // begins a new line; an overlapping rect belongs to the current line and can only push
        // bottom down.
        int lineCnt = 0;
        float bottom = 0;
        boolean folded = false;
        for (ElementView elementView : elements) {
            if (CollectionUtils2.isEmpty(elementView.getRects())) {
                continue;
            }
            for (int i = 0; i < elementView.getRects().size() && !folded; i++) {
                Rect rect = elementView.getRects().get(i);
                if (rect.top >= bottom && rect.bottom > bottom) {
                    lineCnt++;
                    if (lineCnt > lines) {
                        // Only text elements get the label inserted; any other overflowing element
                        // is simply cut by the height.
                        if (elementView instanceof TextRender) {
                            ubb = insertFoldLabel(ubbView, ubb, (TextRender) elementView, i, foldLabel);
                            ubbView.setUbb(ubb);
                        }
                        folded = true;
                        break;
                    } else {
                        bottom = rect.bottom;
                    }
                } else {
                    bottom = Math.max(rect.bottom, bottom);
                }
            }
        }

        if (folded) {
            // Uses the bottom of the last kept line as the height. For example, lines=2 with line
            // rects ending at 40 and 80 gives a height of 80.
            ubbView.getLayoutParams().height = (int) bottom;
            ubbView.requestLayout();
        }
    }

    private static String insertFoldLabel(UbbView ubbView, String ubb, TextRender textRender, int line, String label) {
        String text = textRender.getText();

        Paint paint = new Paint();
        paint.setTextSize(ubbView.getTextSize());
        int index = 0;
        // Rewraps the text once per rect, using that rect's width, to find the character offset
        // where line number `line` starts. Each pass consumes the first wrapped line of the
        // remaining text.
        for (int i = 0; i < line; i++) {
            StaticLayout layout = new StaticLayout(text, new TextPaint(paint), textRender.getRects().get(i).width(),
                    Layout.Alignment.ALIGN_NORMAL, 0, 0, false);
            index += layout.getLineEnd(0);
            text = text.substring(layout.getLineEnd(0));
        }

        label = label == null ? "" : label;
        float width = paint.measureText(label + "全部");
        int measureWidth = 0;
        text = textRender.getText();
        // Steps back from the cut one character at a time until the removed width covers the label
        // plus the two extra characters. This makes room for the label on the last kept line.
        while (index > 0 && measureWidth < width) {
            measureWidth += paint.measureText(text.substring(index - 1, index));
            index--;
        }

        // The newline pushes the rest of the text below the kept lines. replace swaps every
        // occurrence of the element's text in the UBB source.
        text = text.substring(0, index) + label + "\n" + text.substring(index);
        return ubb.replace(textRender.getText(), text);
    }
}
