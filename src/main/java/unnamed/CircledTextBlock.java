/*
 * Lays out and draws a number element as a square cell one line-height wide, filled with a
 * background circle and the number text centred in it. layout fills the single bounds Rect, which
 * getRects hands out and draw reads, so layout must run before draw. The text comes from the
 * NumberElement's content, and both draw and getText cast the element to that type.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.vallenix.android.ubb.UbbView;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆圈编号
 */
public class CircledTextBlock extends ElementView {
    /**
     * The one Rect this block occupies. getRects returns this same instance in a new list, so a
     * container that shifts the returned Rect moves what draw paints.
     */
    protected Rect bounds = new Rect();

    public CircledTextBlock(UbbView view, UbbElement element) {
        super(view, element);
    }

    @Override
    public List<Rect> getRects() {
        List<Rect> result = new ArrayList<>();
        result.add(bounds);
        return result;
    }

    @Override
    public void layout(int startLeft, int startTop, int parentRight, List<Rect> existingRects) {
        paint.setTextSize(view.getTextSize());
        bounds.left = startLeft;
        bounds.top = startTop;

        // Empty content collapses bounds to a zero-size point at the start position, so the block
        // takes up no room.
        if (StringUtils.isEmpty(getText())) {
            bounds.right = startLeft;
            bounds.bottom = startTop;
            return;
        }
        // 计算行高
        int fontHeight = FontMetricsUtils.getLineHeight(paint);
        // 计算行间距
        int lineSpacing = view.getLineSpacing();

        // 当前行剩余空间是否足够放下
        if (parentRight - startLeft > fontHeight) {
            // There is room left on the row, so the cell is a square of side fontHeight at the
            // start point: start (100,20) with height 30 gives (100,20)-(130,50).
            bounds.right = bounds.left + fontHeight;
            bounds.bottom = bounds.top + fontHeight;
            return;
        }

        // Otherwise it wraps to x 0. If the row already holds rects, it starts one lineSpacing
        // below the lower of their union bottom and startTop.
        bounds.left = 0;
        if (!CollectionUtils2.isEmpty(existingRects)) {
            bounds.top = Math.max(RectUtils.getUnionBottom(existingRects), startTop) + lineSpacing;
        }

        bounds.right = bounds.left + fontHeight;
        bounds.bottom = bounds.top + fontHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        int width = bounds.right - bounds.left;
        int height = bounds.bottom - bounds.top;
        NumberElement elem = (NumberElement) element;
        // 计算背景圆形半径
        int backgroundRadius = (int) (width / 2 * 0.8f);

        // 绘制背景圆形
        paint.setColor(elem.getNumberAttributes().getBackgroundColor());
        // The radius is 80% of half the cell width after integer division: width 30 gives 15 * 0.8
        // = 12. Both centre coordinates use width/2 because the cell is square.
        canvas.drawCircle(bounds.left + width / 2, bounds.top + width / 2, backgroundRadius, paint);

        // 绘制前景文字
        // 设置画笔相关属性
        int foregroundFontSize = (int) (view.getTextSize() * 0.8f);
        paint.setTextSize(foregroundFontSize);
        // The font's bottom metric is read after the smaller text size is set, so it matches the
        // glyphs that are drawn.
        int descent = (int) paint.getFontMetrics().bottom;

        paint.setColor(elem.getNumberAttributes().getColor());

        String text = getText();
        int textWidth = (int) paint.measureText(text);
        // The text is centred horizontally. The baseline is raised above the cell bottom by the
        // gap between circle and cell edge plus the font's bottom metric, so the glyphs sit inside
        // the circle.
        canvas.drawText(text, bounds.left + (width - textWidth) / 2, bounds.bottom - (width / 2 - backgroundRadius) - descent, paint);

    }

    public String getText() {
        return ((NumberElement) element).getContent();
    }
}
