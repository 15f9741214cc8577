/*
 * Lays out a paragraph's children in flow: each visible child starts where the previous child's
 * last rect ended. Rects sharing a row are centred vertically on one another, and rows can then be
 * centred or right-aligned according to the paragraph's align attribute. The paragraph's bounds
 * are parentRight wide and as tall as all child rects together, extended down to cover any popup
 * note that hangs below. draw paints popup notes after every other child so they stay on top.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.vallenix.android.ubb.UbbView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 段落容器。
 */
public class LineContainer extends ContainerRender {

    protected Rect bounds = new Rect();
    /**
     * Every rect reported by visible children during the last layout. The copy-on-write list lets
     * readers of getChildRects iterate a snapshot while layout clears and refills it.
     */
    private List<Rect> childRects = new CopyOnWriteArrayList<>();

    public LineContainer(UbbView view, UbbElement element) {
        super(view, element);
    }

    @Override
    public List<Rect> getRects() {
        List<Rect> result = new ArrayList<>();
        result.add(bounds);
        return result;
    }

    public List<Rect> getChildRects() {
        return childRects;
    }

    @Override
    public void layout(int startLeft, int startTop, int parentRight, List<Rect> existingRects) {
        // The bounds start as a zero-size point, and a paragraph with no children keeps that.
        bounds.left = startLeft;
        bounds.right = startLeft;
        bounds.top = startTop;
        bounds.bottom = startTop;
        if (CollectionUtils2.isEmpty(children)) {
            return;
        }
        int left = startLeft;
        int top = startTop;
        if (view.getIndentNum() > 0) {
            paint.setTextSize(view.getTextSize());
            // The indent is indentNum widths of one full-width character at the view's text size:
            // an indent of 2 with a 16 px glyph moves the first child 32 px right.
            left += paint.measureText("汉") * view.getIndentNum();
        }
        childRects.clear();
        // Holds the rects of the row being built. Each child receives it in layout so that a
        // wrapping child can place itself below the row.
        List<Rect> oneGroup = new ArrayList<>();
        //额外的位移范围
        int extraBottom = 0;
        for (ElementView child : children) {
            if (!child.isVisible()) {
                continue;
            }
            // Each child is laid out at the cursor left/top. PopupNoteRender children also report
            // note bounds, whose bottom may exceed the row's bottom.
            child.layout(left, top, parentRight, oneGroup);
            //将选项的包含popup的overflow范围纳入最终范围
            if (child instanceof PopupNoteRender) {
                Rect rect = ((PopupNoteRender) child).getNoteBounds();
                if(rect.bottom > extraBottom){
                    extraBottom = rect.bottom;
                }
            }
            List<Rect> childRects = child.getRects();
            if (CollectionUtils2.isEmpty(childRects)) {
                continue;
            }
            this.childRects.addAll(childRects);
            // Only the child's last rect joins the row, because for a multi-row child that rect is
            // the one on the row where the flow continues.
            Rect lastRect = RectUtils.getLastRect(childRects);
            if (CollectionUtils2.isEmpty(oneGroup)) {
                oneGroup.add(lastRect);
            }
            else {
                Rect firstRect = childRects.get(0);
                int lastBottom = RectUtils.getUnionBottom(oneGroup);
                // A child whose first rect starts at or below the row's bottom begins a new row.
                boolean newGroup = firstRect.top >= lastBottom;
                //跨多行的子元素：首个Rect归入当前组后结束当前组
                if (!newGroup && childRects.size() > 1) {
                    oneGroup.add(firstRect);
                    newGroup = true;
                }
                if (newGroup) {
                    // The finished row is centred vertically before the next row starts
                    // collecting.
                    centerVertically(oneGroup);
                    oneGroup.clear();
                }
                oneGroup.add(lastRect);
            }
            // The cursor moves to the right and top of the child's last rect, so the next child
            // follows on the row where this one ended.
            left = lastRect.right;
            top = lastRect.top;
        }

        // The last row is never followed by a new-row trigger, so it is centred here.
        centerVertically(oneGroup);
        int align = ((ParagraphElement)getElement()).getParagraphAttributes().getAlign();
        // Align 1 centres each row and 2 right-aligns it. Any other value keeps the flow
        // positions.
        if (1 == align || 2 == align) {
            List<Rect> sameLine = new ArrayList<>();
            // Rows are rebuilt from the rects' tops. The first rect sets the row bottom, and a
            // rect whose top reaches that bottom closes the row, which is then aligned before a
            // new one starts.
            int top2 = 0;
            for (ElementView child : children) {
                for (Rect rect : child.getRects()) {
                    if (top2 == 0) {
                        top2 = rect.bottom;
                    }
                    if (rect.top >= top2) {
                        alignLines(sameLine, align, parentRight);
                        sameLine.clear();
                        top2 = rect.bottom;
                    }
                    sameLine.add(rect);
                }
            }
            alignLines(sameLine, align, parentRight);
        }

        // The height spans the union of all child rects. The bottom is then raised to extraBottom
        // if a popup note reaches lower.
        Rect unionRect = RectUtils.getUnion(childRects);
        int height = unionRect.bottom - unionRect.top;
        bounds.right = bounds.left + parentRight;
        //最终高度加上子元素的异常范围(选项弹出框超出段落高度部分)
        bounds.bottom = Math.max(bounds.top + height, extraBottom);
    }

    public int getWidth() {
        return bounds.right - bounds.left;
    }

    public int getHeight() {
        return bounds.bottom - bounds.top;
    }

    private void centerVertically(List<Rect> group) {
        // A row with zero or one rect has nothing to centre against.
        if (group.size() <= 1) {
            return;
        }
        int groupTop = RectUtils.getUnionTop(group);
        int groupBottom = RectUtils.getUnionBottom(group);
        int groupCenterY = (groupTop + groupBottom) / 2;
        for (Rect rect : group) {
            // Each rect moves so its centre matches the row's centre: a row spanning 0..40 has
            // centre 20, so a rect at 0..20 (centre 10) shifts down by 10 to 10..30.
            int offset = rect.centerY() - groupCenterY;
            rect.top -= offset;
            rect.bottom -= offset;
        }
    }

    private void alignLines(List<Rect> lines, int align, int lineWidth) {
        if (1 == align) {
            alignCenter(lines, lineWidth);
        }
        else if (2 == align) {
            alignRight(lines, lineWidth);
        }
    }

    private void alignRight(List<Rect> lines, int lineWidth) {
        // Moves the line so its union ends at lineWidth. Width 100, union width 60 and first left
        // 10 give a shift of 30. An empty list is left as is.
        if (lines.isEmpty()) {
            return;
        }
        int rightX = lineWidth - RectUtils.getUnionWidth(lines) - lines.get(0).left;
        for (Rect line : lines) {
            line.left += rightX;
            line.right += rightX;
        }
    }

    private void alignCenter(List<Rect> lines, int lineWidth) {
        // Packs the rects side by side starting from a left edge that centres their union width:
        // width 100 with adjacent rects 20 and 30 wide starts at 25, giving 25..45 and 45..75.
        int x = (lineWidth - RectUtils.getUnionWidth(lines)) / 2;
        for (Rect line : lines) {
            int width = line.right - line.left;
            line.left = x;
            x += width;
            line.right = x;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // In debug mode the paragraph bounds get a translucent fill, and the paint's previous
        // colour is restored afterwards.
        if (view.isDebug()) {
            int paintColor = paint.getColor();
            paint.setColor(0x88E3D5CC);
            canvas.drawRect(getBounds(), paint);
            paint.setColor(paintColor);
        }

        // 由于Popup需要弹出在最上层，因此要做特殊处理
        List<PopupNoteRender> popups = new ArrayList<>();
        for (ElementView child : children) {
            if (!child.isVisible()) {
                continue;
            }
            // Popup notes are collected here and drawn only after every other child.
            if (child instanceof PopupNoteRender) {
                popups.add((PopupNoteRender)child);
            } else {
                child.draw(canvas);
            }
        }

        // popup置于顶层
        for (PopupNoteRender popup : popups) {
            popup.draw(canvas);
        }
    }
}
