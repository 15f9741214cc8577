/*
 * Base for renderers that turn one UbbElement into geometry and pixels: subclasses compute their
 * Rects in layout, report them through getRects, and paint in draw. getBounds and containsPoint
 * work only from getRects, so they reflect the last layout. Each instance owns its own
 * anti-aliased Paint.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.vallenix.android.ubb.UbbView;

import java.util.List;

/**
 * Ubb元素渲染器
 */
public abstract class ElementView {
    protected UbbView view;
    protected UbbElement element;
    protected Paint paint;
    /**
     * Containers such as LineContainer skip a child that is not visible in both layout and draw.
     */
    protected boolean visible = true;
    /**
     * Separate from visible: hidden only makes isTextual report false.
     */
    protected boolean hidden;

    public ElementView(UbbView view, UbbElement element) {
        this.view = view;
        this.element = element;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * 返回关联的数据元素
     */
    public UbbElement getElement() {
        return element;
    }

    /**
     * 获取所有占据的Rect。
     */
    public abstract List<Rect> getRects();

    /**
     * 重新布局。
     * @param startX 排版开始时的横坐标
     * @param startY 排版开始时的纵坐标
     * @param parentWidth 上层容器的宽度
     * @param lastChildren 已排版的Rect集合
     */
    public abstract void layout(int startX, int startY, int parentWidth, List<Rect> lastChildren);

    /**
     * 获取此块元素连成一块的Bounds
     */
    public Rect getBounds() {
        List<Rect> rects = getRects();
        if (rects.size() == 0) {
            // With no rects, an empty Rect is returned. Every call returns a new Rect, so callers
            // may modify the result.
            return new Rect(0, 0, 0, 0);
        }
        if (rects.size() == 1) {
            return new Rect(rects.get(0));
        }
        // With several rects, the result runs from the first rect's top-left to the last rect's
        // bottom-right: (0,0,50,20) and (0,20,30,40) give (0,0,30,40).
        Rect first = rects.get(0);
        Rect last = rects.get(rects.size() - 1);
        return new Rect(first.left, first.top, last.right, last.bottom);
    }

    /**
     * 判断坐标是否落在此元素上
     */
    public boolean containsPoint(int x, int y) {
        for (Rect rect : getRects()) {
            if (rect.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 对画布进行绘制
     */
    public abstract void draw(Canvas canvas);

    /**
     * 是否是文本
     */
    public boolean isTextual() {
        return !hidden && this instanceof TextIndexed;
    }

    /**
     * 控制元素是否可见
     */
    public boolean isVisible() {
        return visible;
    }
}
