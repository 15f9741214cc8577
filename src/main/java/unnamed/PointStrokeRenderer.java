/*
 * Draws pen strokes from several pages onto one bitmap, with the pages stacked top to bottom.
 * render drops points that fall outside any listed page and stops at a paper-type change.
 * drawPoint then joins each point to the previous one with a line, scaled so the paper width maps
 * to the screen width. createBitmapSize computes the matching bitmap: the widest page by the
 * summed page heights, both scaled the same way. lastPoint2 and lastPageId carry the current
 * stroke across render calls.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;

import com.vallenix.android.smartpen.table.FbPointBean;

import java.util.ArrayList;
import java.util.List;

public class PointStrokeRenderer extends PointRenderer {
    private List<PageSpec> pageInfos;
    private FbPointBean lastPoint2;
    private long lastPageId = -1;

    public PointStrokeRenderer(Bitmap bmp, List<PageSpec> pageInfos) {
        super(bmp);
        this.pageInfos = pageInfos;
    }

    public void render(List<FbPointBean> points) {
        if (CollectionUtils2.isEmpty(points)) {
            return;
        }
        List<FbPointBean> filterPoints = filterPoints(points);
        for (FbPointBean point : filterPoints) {
            drawPoint(point);
        }
    }

    /**
     * Only the first point's paper type is accepted. At the first point with another type, the
     * points kept so far are returned and the rest are dropped.
     */
    private List<FbPointBean> filterPoints(List<FbPointBean> points) {
        List<FbPointBean> result = new ArrayList<>();
        int paperType = -1;
        for (FbPointBean point : points) {
            if (paperType == -1) {
                paperType = point.paper_type;
            } else if (paperType != point.paper_type) {
                RemoteLogger.getInstance().logWithModule("error", "smartpen", null, String.format("Illegal point list, has different paper type."));
                return result;
            }
            PageSpec page = findPage(pageInfos, point.smartpenPageId, point.paper_type);
            if (page == null || !isInPage(page, point.x, point.y)) {
                continue;
            }
            result.add(point);
        }
        return result;
    }

    private PageSpec findPage(List<PageSpec> pageInfos, long pageId, int paperType) {
        if (CollectionUtils2.isEmpty(pageInfos)) {
            return null;
        }
        for (PageSpec page : pageInfos) {
            if (page.pageId == pageId && page.pageType == paperType) {
                return page;
            }
        }
        return null;
    }

    /**
     * width and height are compared as right and bottom edges, matching createBitmapSize's use of
     * width - left and height - top.
     */
    private boolean isInPage(PageSpec page, float x, float y) {
        return x >= page.left && x <= page.width && y >= page.top && y <= page.height;
    }

    private void drawPoint(FbPointBean point) {
        // A stroke end clears the state, so the next point cannot be joined to this stroke.
        if (point.stroke_end) {
            lastPageId = -1;
            lastPoint2 = null;
            return;
        }
        // A stroke start only records the point as the first end of the next line.
        if (lastPoint2 == null || point.stroke_start) {
            lastPageId = point.smartpenPageId;
            lastPoint2 = point;
            return;
        }
        // A page change or a jump of more than 5 units starts a new segment without drawing, so
        // gaps are not bridged.
        if (lastPoint2 == null || lastPageId != point.smartpenPageId || !isNearPoint(point, lastPoint2)) {
            lastPageId = point.smartpenPageId;
            lastPoint2 = point;
            return;
        }
        float scale = getScale(point.paper_type);
        float contentWidth = bitmap.getWidth();
        float contentHeight = bitmap.getHeight();
        // vertical offset of the point's page: pages are stacked top to bottom
        float top = 0;
        PageSpec page = null;
        // Pages here are matched by pageId alone, unlike findPage. For example, with a first page
        // spanning top 0 to height 1000 at scale 0.5, a point on the second page gets an offset of
        // 500.
        for (PageSpec spec : pageInfos) {
            if (spec.pageId == point.smartpenPageId) {
                page = spec;
                break;
            } else {
                top += (spec.height - spec.top) * scale;
            }
        }
        if (page == null) {
            lastPageId = -1;
            lastPoint2 = null;
            RemoteLogger.getInstance().logWithModule("error", "smartpen", null, String.format("Illegal point, point do not find ."));
            return;
        }
        // For example, with page.left 10 and scale 0.5, x 110 maps to 50.
        float x1 = (lastPoint2.x - page.left) * scale;
        float y1 = top + (lastPoint2.y - page.top) * scale;
        float x2 = (point.x - page.left) * scale;
        float y2 = top + (point.y - page.top) * scale;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(point.getRealColor());
        // Thickness is applied directly as the stroke width and is not multiplied by scale.
        paint.setStrokeWidth(1.0f * point.getRealThickness());
        canvas.drawLine(x1, y1, x2, y2, paint);
        lastPoint2 = point;
    }

    /**
     * Returns null for an empty list, mixed paper types, or a size that truncates to 0. For
     * example, pages 800 wide and 1000 plus 1000 tall at scale 1.35 give 1080 × 2700.
     */
    public static Point createBitmapSize(List<PageSpec> pageInfos) {
        if (CollectionUtils2.isEmpty(pageInfos)) {
            return null;
        }
        int paperType = -1;
        for (PageSpec page : pageInfos) {
            if (paperType == -1) {
                paperType = page.pageType;
            } else if (paperType != page.pageType) {
                RemoteLogger.getInstance().logWithModule("error", "smartpen", null, String.format("Illegal point list, has different paper type."));
                return null;
            }
        }
        float width = 0;
        float height = 0;
        for (PageSpec page : pageInfos) {
            if (page.width - page.left > width) {
                width = page.width - page.left;
            }
            height += (page.height - page.top);
        }
        float scale = getScale(paperType);
        int bitmapWidth = (int) (width * scale);
        int bitmapHeight = (int) (height * scale);
        if (bitmapWidth == 0 || bitmapHeight == 0) {
            RemoteLogger.getInstance().logWithModule("error", "smartpen", null, String.format("MultiPagePointRender genBitmap illegal bitmap width or height."));
            return null;
        }
        return new Point(bitmapWidth, bitmapHeight);
    }

    /**
     * Screen width is divided by this type's paper width, so a full-width page fills the screen
     * width.
     */
    public static float getScale(int paperType) {
        return ScreenUtils.getScreenWidth() / FbPointBean.getPaperWidth(paperType);
    }
}
