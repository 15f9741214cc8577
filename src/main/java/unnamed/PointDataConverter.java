/*
 * Turns pen PointData into FbPointBean subclasses for the current user. It copies position,
 * pressure, width, stroke flags, page and paper type, and takes colour and stroke width from the
 * connected pen, or black and normal when no pen is connected.
 */
package unnamed;

import com.dalrilor.bpen.model.PointData;
import com.vallenix.android.smartpen.manager.Pen;
import com.vallenix.android.smartpen.table.FbPointBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PointDataConverter {
    /**
     * T is created by reflection, so it needs an accessible no-argument constructor. If
     * newInstance fails, the stack trace is printed and null is returned.
     */
    public static <T extends FbPointBean> T convert(PointData data, Class<T> clazz) {

        try {
            FbPointBean pointBean = clazz.newInstance();
            pointBean.uid = UserSession.getInstance().getUid();
            pointBean.smartpenPageId = data.getPage_id();
            pointBean.x = data.get_x();
            pointBean.y = data.get_y();
            pointBean.press = data.getPress();
            pointBean.smartpenRawWidth = data.getlinewidth();
            pointBean.paper_type = data.getPaper_type();
            pointBean.stroke_start = data.isStroke_start();
            pointBean.stroke_end = data.isIs_last();
            pointBean.smartpenTime = data.getTime_stamp();
            // A pen timestamp of 0 is replaced by the current time in seconds; integer division
            // drops the rest, so 1234567 ms becomes 1234.
            if (pointBean.smartpenTime == 0) {
                pointBean.smartpenTime = System.currentTimeMillis() / 1000;
            }

            Pen pen = PenManager.getInstance().getCurrentPen();

            if (null != pen) {
                pointBean.color = pen.penColor.type;
                pointBean.stroke_width = pen.penThickness.type;
            } else {
                pointBean.color = Pen.PenColor.BLACK.type;
                pointBean.stroke_width = Pen.PenThickness.NORMAL.type;
            }
            return (T) pointBean;

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A failed conversion adds null, so the output list always has the same length as the input.
     */
    public static <T extends FbPointBean> List<T> convertAll(List<PointData> data, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        for (PointData pointData : data) {
            list.add(convert(pointData, clazz));
        }
        return list;
    }

    /**
     * Copies the elements into a new List<FbPointBean>, so a collection of any subclass can be
     * passed where the base type is expected.
     */
    public static <T extends FbPointBean> List<FbPointBean> toList(Collection<T> collection) {

        List<FbPointBean> list = new ArrayList<>();
        for (T t : collection) {
            list.add(t);
        }
        return list;
    }
}
