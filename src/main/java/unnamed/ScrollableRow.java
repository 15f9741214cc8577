/*
 * Lays out child renderers along one line, aligns their baselines, and scrolls them sideways when
 * they are wider than the room. layout places children left to right with no right limit, then
 * keeps the row at (x, y) or, when it does not fit, starts it at left 0 below the rects already
 * reserved. Wider content caps the row's width and turns on ScrollBar, which adds a touch strip
 * under the row; scroll updates its offset and draw shifts children by it.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.vallenix.android.ubb.R;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ubb.latex.element.LatexElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScrollableRow extends ContainerRender implements Alignable {
    /**
     * Same Rect is returned by getBounds and getRects, so callers that edit it move this row.
     */
    private Rect bounds = new Rect();
    private final ScrollBar scrollBar;
    private int ascent;

    public ScrollableRow(UbbView view, LatexElement element) {
        super(view, element);
        scrollBar = new ScrollBar(view.getResources());
    }

    /**
     * Five sixths of the view text size, truncated: 48 gives 40.
     */
    public static int fontSizeFor(UbbView view) {
        return (int) (view.getTextSize() * 0.8333333F);
    }

    @Override
    public Rect getBounds() {
        return bounds;
    }

    @Override
    public List<Rect> getRects() {
        return Arrays.asList(bounds);
    }

    public void scroll(float fingerX, float fingerY, int lastFingerX) {
        scrollBar.onDrag(fingerX, fingerY, lastFingerX, bounds);
    }

    public boolean isScrollable() {
        return scrollBar.isScrollable();
    }

    public int getScrollOffset() {
        return scrollBar.getOffset();
    }

    @Override
    public void layout(int x, int y, int maxRight, List<Rect> rects) {
        List<Rect> reservedBlocks = new ArrayList<>();
        int originX = 0;
        for (int i = 0; i < children.size(); i++) {
            ElementView child = children.get(i);
            // Children get their own list and an unlimited right edge so none of them wraps; each
            // starts at the previous one's right.
            child.layout(originX, 0, Integer.MAX_VALUE, reservedBlocks);
            Rect rect = child.getBounds();
            reservedBlocks.add(rect);
            originX = rect.right;
        }
        int childRowWidth = RectUtils.getUnionWidth(reservedBlocks);
        if (childRowWidth <= maxRight - x) {
            bounds.left = x;
            bounds.top = y;
        } else {
            // Line spacing is added only when there are earlier rects to clear.
            bounds.left = 0;
            bounds.top = y + RectUtils.getUnionBottom(rects, new Rect[0]);
            if (CollectionUtils2.isNotEmptyList(rects)) {
                bounds.top += view.getLineSpacing();
            }
        }
        // Runs before heightOf because setBaseline moves child tops.
        updateBaseline(children);
        // Example: maxRight 600 and content 900 give a width of 600, a scrollable bar and offsets
        // from -300 to 0.
        int thisRowWidth = Math.min(maxRight, childRowWidth);
        bounds.right = bounds.left + thisRowWidth;
        bounds.bottom = bounds.top + heightOf(children);
        scrollBar.setSize(thisRowWidth, childRowWidth);
        if (scrollBar.isScrollable()) {
            // The extra 51dp at the bottom is the strip onDrag treats as the scroll bar.
            scrollBar.expandBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (view.isDebug()) {
            paint.setColor(0x88FF88CC);
            canvas.drawRect(getBounds(), paint);
        }
        canvas.save();
        // Offset is 0 or negative, shifting children left by the scrolled amount.
        canvas.translate(bounds.left + scrollBar.getOffset(), bounds.top);
        for (ElementView child : children) {
            child.draw(canvas);
        }
        canvas.restore();
        if (isScrollable()) {
            scrollBar.drawScrollBar(canvas, bounds);
        }
    }

    /**
     * 与分数等横向基线对齐
     */
    private void updateBaseline(List<ElementView> children) {
        // Two passes: find the largest child baseline, then move every aligning child to it.
        // Example: baselines 46 and 22 give ascent 46, so a box of height 44 gets top 24.
        ascent = 0;
        for (ElementView child : children) {
            if (child instanceof Alignable) {
                ascent = Math.max(ascent, ((Alignable) child).getBaseline());
            }
        }
        for (ElementView child : children) {
            if (child instanceof Alignable) {
                ((Alignable) child).setBaseline(ascent);
            }
        }
    }

    private int heightOf(List<ElementView> children) {
        // Starting at 0 makes the height span from min(0, top) to max(0, bottom); no children
        // gives 0.
        int top = 0;
        int bottom = 0;
        for (ElementView child : children) {
            top = Math.min(top, child.getBounds().top);
            bottom = Math.max(bottom, child.getBounds().bottom);
        }
        return bottom - top;
    }

    @Override
    public int getBaseline() {
        return bounds.top + ascent;
    }

    /**
     * Holds the horizontal offset, kept between viewWidth - contentWidth and 0, and the two widths
     * it is clamped by.
     */
    static class ScrollBar {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Resources resources;
        private int offset;
        private int viewWidth;
        private int contentWidth;

        private ScrollBar(Resources resources) {
            this.resources = resources;
        }

        public void setSize(int viewWidth, int contentWidth) {
            this.viewWidth = viewWidth;
            this.contentWidth = contentWidth;
        }

        public void onDrag(float fingerX, float fingerY, int lastFingerX, Rect bounds) {
            // A touch in the bottom 51dp jumps the offset in proportion to fingerX; otherwise the
            // drag delta is added. Example: view 600, content 900, fingerX 300 gives -150.
            boolean inScrollBar = isScrollable() &&
                    bounds.bottom - DensityUtils2.dp2px(51.0F) < fingerY && fingerY < bounds.bottom;
            offset = inScrollBar ?
                    (int) ((viewWidth - contentWidth) * fingerX / viewWidth) : (int) (offset + (fingerX - lastFingerX));
            offset = clampOffset(offset);
        }

        public int getOffset() {
            return offset;
        }

        public boolean isScrollable() {
            // Differences of 5px or less do not count as scrollable.
            return contentWidth - viewWidth > 5;
        }

        private int clampOffset(int tx) {
            if (!isScrollable()) return 0;
            if (tx > 0) return 0;
            else if (tx < viewWidth - contentWidth) return viewWidth - contentWidth;
            else return tx;
        }

        public void expandBounds(Rect bounds) {
            if (isScrollable()) {
                bounds.bottom += DensityUtils2.dp2px(51.0F);
            }
        }

        public void drawScrollBar(Canvas canvas, Rect bounds) {
            if (!isScrollable()) return;

            paint.setStrokeCap(Paint.Cap.ROUND);
            int barColor = 0xFFF5F6FA;

            paint.setColor(barColor);
            paint.setStrokeWidth(DensityUtils2.dp2px(7.0F));
            // Track 17dp above the bottom; both ends pull in by half the stroke so the round caps
            // stay inside the bounds.
            int y = bounds.bottom - DensityUtils2.dp2px(17.0F);
            canvas.drawLine(
                    bounds.left + paint.getStrokeWidth() / 2, y,
                    bounds.right - paint.getStrokeWidth() / 2, y,
                    paint);

            int width = viewWidth / 6;
            // Thumb, one sixth of the view wide, centered on the scrolled fraction of the view:
            // offset -150 of 300 gives 300 - 50 = 250, then clamped inside bounds.
            int dx = (int) (-offset * 1f / (contentWidth - viewWidth) * viewWidth) - width / 2;
            dx = Math.max(bounds.left, Math.min(bounds.right - width, dx));
            paint.setStrokeWidth(DensityUtils2.dp2px(16.0F));
            int color = resources.getColor(R.color.ubb_input_focus);
            paint.setColor(color);
            paint.setShadowLayer(DensityUtils2.dp2px(10.0F), 0, DensityUtils2.dp2px(4.0F), Color.argb(
                    61,
                    Color.red(color),
                    Color.green(color),
                    Color.blue(color)
            ));
            float endX = Math.min(dx + width, bounds.right - paint.getStrokeWidth() / 2);
            float startX = Math.max(dx, bounds.left + paint.getStrokeWidth() / 2);
            canvas.drawLine(
                    startX, y,
                    endX, y,
                    paint);
            // Cleared so the track drawn on the next call has no shadow.
            paint.clearShadowLayer();
        }
    }
}
