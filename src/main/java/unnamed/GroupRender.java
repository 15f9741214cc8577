/*
 * Lays out a sequence of child views as one flowing run and draws them with shared underlines.
 * layout starts each child at the right edge and top of the previous child's last rect and passes
 * it the rects of the current line. It collects every child rect and vertically centers the rects
 * that share a line around their common middle. draw renders the children first, then merged
 * underlines over the leaf rects, then any PopupNoteRender children, so these appear above the
 * underlines. drawUnderlines casts element to UnderlineElement.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.vallenix.android.ubb.UbbView;

import java.util.ArrayList;
import java.util.List;

/**
 * 将多个Element合成一行
 */
@Deprecated
public class GroupRender extends CompositeText{

    /**
     * Holds every child rect in layout order and is returned by getRects.
     */
    private List<Rect> rects = new ArrayList<>();
    /**
     * Leaves out rects from nested GroupRender children, so only direct non-group children feed
     * this group's underlines.
     */
    private List<Rect> leafRects = new ArrayList<>();

    public GroupRender(UbbView view, UbbElement element) {
        super(view, element);
    }

    @Override
    public List<Rect> getRects() {
        return rects;
    }

    @Override
    public void layout(int startX, int startY, int maxWidth, List<Rect> initRects) {
        if (CollectionUtils2.isEmpty(children)) {
            return;
        }

        rects.clear();
        leafRects.clear();

        int left = startX;
        int top = startY;
        // The incoming rects are copied so centering never moves the caller's rects. Rects added
        // later are the children's own objects. Shifting them moves those children, because
        // TextRender, for example, returns its live line bounds.
        List<Rect> lineRects = copyRects(initRects);
        for (ElementView child : this.children) {
            child.layout(left, top, maxWidth, lineRects);
            List<Rect> childRects = child.getRects();
            if (CollectionUtils2.isEmpty(childRects)) {
                continue;
            }
            rects.addAll(childRects);
            if (!(child instanceof GroupRender)) {
                leafRects.addAll(childRects);
            }
            // 只影响同一行的布局
            Rect lastRect = RectUtils.getLastRect(childRects);

            if (!CollectionUtils2.isEmpty(lineRects)) {
                Rect firstChildRect = childRects.get(0);
                // 在发生文字折行的时候，将发生折行的元素作为整体来居中对齐
                int unionBottom = RectUtils.getUnionBottom(lineRects);
                // A child whose first rect starts at or below the lowest rect of the current line
                // begins a new line.
                boolean startFromNewLine = firstChildRect.top >= unionBottom;
                // 两行以上文字折行的元素，作为整体居中
                if (!startFromNewLine && childRects.size() > 1) {
                    // A child that wraps across several rects is treated as closing the line. Its
                    // first rect joins the current line before that line is centered.
                    startFromNewLine = true;
                    lineRects.add(firstChildRect);
                }
                // 新行，对前面行的元素进行居中对齐
                if (startFromNewLine) {
                    // Centers the finished line, then starts collecting the next one.
                    alignLines(lineRects);
                    lineRects = new ArrayList<>();
                }
            }

            // Only the child's last rect carries into the current line and positions the next
            // child.
            lineRects.add(lastRect);
            left = lastRect.right;
            top = lastRect.top;
        }

        // Centers the last line, which no later child closed.
        alignLines(lineRects);

    }

    private List<Rect> copyRects(List<Rect> rects) {
        if (rects == null) {
            // Returns null for null input. Otherwise each Rect is deep-copied.
            return null;
        }
        List<Rect> list = new ArrayList<>();
        for (Rect rect : rects) {
            list.add(new Rect(rect));
        }
        return list;
    }

    /**
     * 居中对齐
     */
    private void alignLines(List<Rect> rects) {
        // With fewer than two rects there is nothing to center against.
        if (rects.size() <= 1) {
            return;
        }
        int bottom = RectUtils.getUnionBottom(rects);
        int top = RectUtils.getUnionTop(rects);
        for (Rect rect : rects) {
            // Moves each rect's center onto the union's middle. For example, a union spanning
            // 0..40 has its middle at 20. A rect spanning 10..20 is centered at 15, so its offset
            // is -5 and it moves to 15..25.
            int offsetY = rect.centerY() - (bottom + top) / 2;
            rect.top -= offsetY;
            rect.bottom -= offsetY;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // In debug mode the group's bounds are filled in a translucent color, and the paint color
        // is restored afterwards.
        if (view.isDebug()) {
            int color = paint.getColor();
            paint.setColor(0x88e3d5cc);
            canvas.drawRect(getBounds(), paint);
            paint.setColor(color);
        }

        List<PopupNoteRender> popups = new ArrayList<>();
        for (ElementView child : this.children) {
            // PopupNoteRender 在下划线之后绘制
            if (child instanceof PopupNoteRender) {
                // Popups are held back until the underlines are drawn.
                popups.add((PopupNoteRender) child);
            } else {
                child.draw(canvas);
            }
        }

        drawUnderlines(canvas);

        for (PopupNoteRender popup : popups) {
            popup.draw(canvas);
        }
    }

    private void drawUnderlines(Canvas canvas) {
        UnderlineStyle style = ((UnderlineElement) element).getUnderlineAttributes();
        // 将同一行的直线合并起来
        List<Rect> combinedLines = new ArrayList<>();
        // Merges consecutive leaf rects into one segment per line. A rect whose top is at or below
        // the segment's bottom starts a new segment. Otherwise the segment extends right to that
        // rect and widens vertically. For example, (0,0,50,20) and (50,5,80,25) merge into
        // (0,0,80,25).
        if (!CollectionUtils.isEmpty(leafRects)) {
            Rect lastRect = new Rect(leafRects.get(0));
            combinedLines.add(lastRect);
            for (int i = 1; i < leafRects.size(); i++) {
                Rect currRect = leafRects.get(i);
                if (currRect.top >= lastRect.bottom) { // 新行
                    lastRect = new Rect(currRect);
                    combinedLines.add(lastRect);
                } else {
                    // 右边位置不用改动，就用当前矩形的右边位置，但是上下是要合并
                    lastRect.top = Math.min(lastRect.top, currRect.top);
                    lastRect.right = currRect.right;
                    lastRect.bottom = Math.max(lastRect.bottom, currRect.bottom);
                }
            }
        }
        for (Rect rect : combinedLines) {
            // Draws one underline per merged segment in the group's underline style.
            UnderlineRenderer.drawUnderline(view, canvas, paint, rect, style);
        }
    }
}
