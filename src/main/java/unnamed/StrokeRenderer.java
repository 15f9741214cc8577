/*
 * Draws pen strokes onto a bitmap by joining each point to the previous point of the same stroke
 * with a line.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.vallenix.android.smartpen.table.FbPointBean;

import java.util.List;

public class StrokeRenderer extends PointRenderer {

    public StrokeRenderer(Bitmap bitmap) {
        super(bitmap);
    }

    public void drawPoints(List<FbPointBean> pointBeans) {
        if (CollectionUtils2.isEmpty(pointBeans)) {
            return;
        }
        for (FbPointBean pointBean : pointBeans) {
            drawPoint(pointBean);
        }
    }

    void drawPoint(FbPointBean pointBean) {
        // An end marker clears lastPoint and draws nothing, so the next stroke is not joined to
        // this one.
        if (pointBean.stroke_end) {
            lastPoint = null;
            return;
        }
        if (lastPoint == null || pointBean.stroke_start) {
            lastPoint = pointBean;
            return;
        }
        // A far jump starts a new segment without a connecting line.
        if (lastPoint != null && !isNearPoint(pointBean, lastPoint)) {
            lastPoint = pointBean;
            return;
        }

        float paperWidth = pointBean.getPaperWidth();
        float paperHeight = pointBean.getPaperHeight();

        int pageWidthPx = bitmap.getWidth();
        int pageHeightPx = bitmap.getHeight();

        // A zero-sized bitmap is logged and skipped, and lastPoint stays as it was.
        if (pageHeightPx == 0 || pageWidthPx == 0) {
            String msg = String.format("BangbangPenView drawPoint pageWidthPx:%s, pageHeightPx:%s", pageWidthPx, pageHeightPx);
            RemoteLogger.getInstance().log("error", null, msg);
            return;
        }

        // Coordinates are scaled from paper units to pixels by ratio; for example, x = 105 on a
        // paper width of 210 with a 1000 px bitmap lands at 500 px.
        float rX1 = pointBean.x / paperWidth;
        float rY1 = pointBean.y / paperHeight;

        float rX2 = lastPoint.x / paperWidth;
        float rY2 = lastPoint.y / paperHeight;

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(pointBean.getRealColor());
        paint.setStrokeWidth(pointBean.getRealThickness() * 1f);
        canvas.drawLine(rX1 * pageWidthPx, rY1 * pageHeightPx, rX2 * pageWidthPx, rY2 * pageHeightPx, paint);
        lastPoint = pointBean;
    }

}
