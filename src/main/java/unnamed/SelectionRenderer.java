/*
 * Default painting of marks and of the text selection over a RenderedDocument. Each draw asks the
 * document for the rects covering a text range and then fills or decorates them with the shared
 * Paint. For a selection, it also draws handle shapes at the first and last rect.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

import com.vallenix.android.ubb.MarkInfo;
import com.vallenix.android.ubb.R;
import com.vallenix.android.ubb.UbbView;

import java.util.List;

public interface SelectionRenderer {
    default void drawMarks(RenderedDocument document, Canvas canvas, Paint paint, List<MarkInfo> marks) {
        for (MarkInfo markInfo : marks) {
            drawMark(document, canvas, paint, markInfo);
        }
    }

    default void drawSelection(
        RenderedDocument document,
        UbbView view,
        Canvas canvas,
        SelectInfo selectInfo,
        Paint paint
    ) {
        // An empty selection, or one that maps to no rects, draws nothing; these checks also
        // protect rects.get(0) below.
        if (selectInfo.start == selectInfo.end) {
            return;
        }

        List<Rect> rects = document.getSelectionRects(selectInfo);
        if (rects.size() == 0) {
            return;
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(view.getSelectColor());

        for (Rect rect : rects) {
            canvas.drawRect(rect, paint);
        }

        // The paint is left with the cursor colour; unlike drawMark, this method does not restore
        // the previous colour.
        paint.setColor(view.getSelectCursorColor());

        Rect startLineRect = rects.get(0);
        drawCursorLeft(canvas, paint, startLineRect, view.getSelectCursorWidth(), view.getSelectCursorCircleRadius());
        Rect endLineRect = rects.get(rects.size() - 1);
        drawCursorRight(canvas, paint, endLineRect, view.getSelectCursorWidth(), view.getSelectCursorCircleRadius());
    }

    /**
     * MASK marks fill their rects with the mark's index used as a colour, or with a fixed colour
     * when the index is 0. Other styles draw the shape_mark_line drawable as a 6dp strip along the
     * bottom of each rect. The paint colour is saved and restored around this.
     */
    static void drawMark(RenderedDocument document, Canvas canvas, Paint paint, MarkInfo markInfo) {
        if (markInfo.start == markInfo.end) {
            return;
        }
        List<Rect> rects = document.getRectsBetween(markInfo.start, markInfo.end);
        if (rects.size() == 0) {
            return;
        }

        int color = paint.getColor();
        if (MarkInfo.Style.MASK == markInfo.style) {
            paint.setColor(markInfo.index == 0 ? 0x333C7CFC : markInfo.index);
            for (Rect rect : rects) {
                canvas.drawRect(rect, paint);
            }
        } else {
            // mutate() gives this drawable its own state, so setColor does not change the shared
            // resource.
            GradientDrawable border = (GradientDrawable) AppContext2.getContext().getResources().getDrawable(
                R.drawable.shape_mark_line).mutate();
            if (markInfo.index != 0) {
                border.setColor(markInfo.index);
            }
            for (Rect rect : rects) {
                border.setBounds(new Rect(
                    rect.left,
                    rect.bottom - DensityUtils2.dpToPx(6.0F),
                    rect.right,
                    rect.bottom
                ));
                border.draw(canvas);
            }
        }
        paint.setColor(color);
    }

    /**
     * Left handle: a bar one cursor width wide just left of the rect and spanning its height,
     * topped by a circle centred half a width left of the edge and one radius above the top.
     */
    static void drawCursorLeft(
        Canvas canvas,
        Paint paint,
        Rect lineRect,
        int selectCursorWidth,
        int selectCursorCircleRadius
    ) {
        canvas.drawCircle(lineRect.left - selectCursorWidth / 2, lineRect.top - selectCursorCircleRadius,
                          selectCursorCircleRadius, paint);
        canvas.drawRect(lineRect.left - selectCursorWidth, lineRect.top, lineRect.left, lineRect.bottom, paint);
    }

    /**
     * Right handle mirrors the left one: a bar just right of the rect and a circle one radius
     * below its bottom.
     */
    static void drawCursorRight(
        Canvas canvas,
        Paint paint,
        Rect lineRect,
        int selectCursorWidth,
        int selectCursorCircleRadius
    ) {
        canvas.drawRect(lineRect.right, lineRect.top, lineRect.right + selectCursorWidth, lineRect.bottom, paint);
        canvas.drawCircle(lineRect.right + selectCursorWidth / 2, lineRect.bottom + selectCursorCircleRadius,
                          selectCursorCircleRadius, paint);
    }

    default void drawMarkBackgrounds(
        final RenderedDocument document,
        Canvas canvas,
        Paint paint,
        List<MarkInfo> markList
    ) { }
}
