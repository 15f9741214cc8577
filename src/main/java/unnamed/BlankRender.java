/*
 * Renders a fill-in blank. Its children live in an inner GroupRender built on an UnderlineElement
 * that carries the blank's text, and all child calls are forwarded to that group. Unless the style
 * is NOP, layout adds a fixed gap before the blank (when it does not start at the left edge) and a
 * gap strip after it. draw fills each child rect with a rounded background chosen by the blank
 * style, skipping the trailing gap. It then draws the children, with popup notes drawn last so
 * they sit above the others.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.vallenix.android.ubb.R;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ubb.render.inputrenders.BlankStyle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BlankRender extends ContainerRender {
    private final GroupRender blankChildren;
    /**
     * Width of the spacing before and after a blank, in density-scaled pixels.
     */
    private final int blankGap = DensityUtils2.dp(5);
    /**
     * Reused on every layout. draw recognises it by reference so that the gap gets no background.
     */
    private final Rect gapRect = new Rect();
    /**
     * Rebuilt on each layout. getRects hands out this same live list.
     */
    private final List<Rect> rectList = new LinkedList<>();
    private final RectF roundRect = new RectF();

    public BlankRender(UbbView view, UbbElement element) {
        super(view, element);
        UnderlineElement underlineElement = new UnderlineElement();
        underlineElement.setText(element.getText());
        blankChildren = new GroupRender(view, underlineElement);
    }

    @Override
    public void addChild(ElementView child) {
        // Children go to the inner group and not to the inherited list, so ContainerRender's own
        // children list stays empty for this class.
        blankChildren.addChild(child);
    }

    @Override
    public void addChildren(List<ElementView> children) {
        blankChildren.addChildren(children);
    }

    @Override
    public List<ElementView> getChildren() {
        return blankChildren.getChildren();
    }

    @Override
    public List<Rect> getRects() {
        return rectList;
    }

    @Override
    public void layout(int start, int offsetY, int end, List<Rect> prevRects) {
        boolean nop = isNopStyle();
        int renderStart = start;
        // The leading gap is added only when the blank does not start at the left edge, and it is
        // clamped to end; for example start 100, end 104 and a 10 px gap give renderStart 104.
        if (!nop && start > 0) {
            renderStart = Math.min(start + blankGap, end);
        }
        blankChildren.layout(renderStart, offsetY, end, prevRects);
        List<Rect> rects = blankChildren.getRects();
        rectList.clear();
        // Copies the group's rects, so the trailing gap added below does not change the group's
        // own list.
        rectList.addAll(blankChildren.getRects());
        if (!nop && CollectionUtils2.isNotEmpty(rects)) {
            Rect lastRect = rects.get(rects.size() - 1);
            // The trailing strip matches the last rect's height and is clamped so it never passes
            // end.
            gapRect.set(lastRect.right, lastRect.top, Math.min(lastRect.right + blankGap, end), lastRect.bottom);
            rectList.add(gapRect);
        }
    }

    private boolean isNopStyle() {
        // Elements that are not FillBlankElement never count as NOP, so they always get the gaps.
        if (!(getElement() instanceof FillBlankElement)) {
            return false;
        }
        return ((FillBlankElement) getElement()).getBlankStyle() == BlankStyle.NOP;
    }

    @Override
    public void draw(Canvas canvas) {
        BlankStyle blankStyle = ((FillBlankElement) element).getBlankStyle();
        // A null style paints no background at all, although the children are still drawn.
        if (blankStyle != null) {
            switch (blankStyle) {
                case FOCUS:
                    paint.setColor(view.getResources().getColor(R.color.ubb_fblank_focus_bg));
                    break;
                case WRONG:
                    paint.setColor(view.getResources().getColor(R.color.ubb_fblank_wrong_bg));
                    break;
                case CORRECT:
                    paint.setColor(view.getResources().getColor(R.color.ubb_fblank_correct_bg));
                    break;
                case IDLE:
                    paint.setColor(view.getResources().getColor(R.color.ubb_fblank_idle_bg));
                    break;
                case NOP:
                default:
                    // NOP and any unlisted style still draw the round rects, but in transparent
                    // colour, so nothing shows.
                    paint.setColor(Color.TRANSPARENT);
                    break;
            }
            for (Rect rect : getRects()) {
                if (rect != gapRect) {
                    roundRect.set(rect.left, rect.top, rect.right, rect.bottom);
                    canvas.drawRoundRect(roundRect, DensityUtils2.dp(2), DensityUtils2.dp(2), paint);
                }
            }
        }
        // note
        List<PopupNoteRender> popups = new ArrayList<>();
        // Popup notes are collected and drawn after every other child so that they are painted on
        // top.
        for (ElementView child : getChildren()) {
            if (child instanceof PopupNoteRender) {
                popups.add((PopupNoteRender) child);
            } else {
                child.draw(canvas);
            }
        }
        for (PopupNoteRender popup : popups) {
            popup.draw(canvas);
        }
    }
}
