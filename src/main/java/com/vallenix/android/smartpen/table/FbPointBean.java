/*
 * Stores one handwriting point as both an ORMLite row and a Gson object, with SerializedName
 * giving several fields different JSON names. The helpers turn the stored color and width codes
 * into Pen enum values and look up a paper type's width and height in a static table. convert
 * copies the fields into ContentValues keyed by column name, leaving out the generated id.
 */
package com.vallenix.android.smartpen.table;

import android.content.ContentValues;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.smartpen.manager.Pen;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.RemoteLogger;

/**
 * 笔迹点对象, 存到数据库中
 */
public class FbPointBean extends BaseData {
    /**
     * Column names used as ContentValues keys in convert; each one matches its field name.
     */
    public static final String KEY_UID = "uid";
    public static final String KEY_SMARTPEN_PAGE_ID = "smartpenPageId";
    public static final String KEY_SMARTPEN_PAGE_TYPE = "paper_type";

    public static final String KEY_ID = "id";
    public static final String KEY_SERVER_POINT_ID = "serverPointId";

    /**
     * generatedId lets the database assign the id on insert. Like uid, the field is transient, so
     * Gson leaves it out of JSON.
     */
    @DatabaseField(generatedId = true)
    private transient long id;                 //本地数据库id

    @DatabaseField
    public transient long uid;                  //用户uid

    /**
     * Indexed because points are grouped by the page they belong to.
     */
    @DatabaseField(index = true)
    @SerializedName("page_id")                  //指示属于哪一个page的paint
    public long smartpenPageId;

    @DatabaseField
    public int paper_type;                      //页类型

    @DatabaseField
    public float x;                             //笔迹横坐标

    @DatabaseField
    public float y;                             //笔迹纵坐标

    @DatabaseField
    public int press;                           //压力

    @DatabaseField
    @SerializedName("width")
    public float smartpenRawWidth;              //粗细

    @DatabaseField
    public boolean stroke_start;                //是否为 笔画开始标志

    @DatabaseField
    @SerializedName(value = "is_last")
    public boolean stroke_end;                  //是否为 笔画结束标志

    @DatabaseField
    @SerializedName("time_stamp")
    public long smartpenTime;                   //时间戳

    @DatabaseField
    public int color;                           //颜色

    @DatabaseField
    public int stroke_width;                    //线宽

    public FbPointBean() {
    }

    /**
     * Copies every field except id and uid, so the copy keeps the default 0 for both.
     */
    public FbPointBean(FbPointBean point) {
        smartpenPageId  = point.smartpenPageId;
        paper_type = point.paper_type;
        x = point.x;
        y = point.y;
        press = point.press;
        smartpenRawWidth = point.smartpenRawWidth;
        stroke_start = point.stroke_start;
        stroke_end = point.stroke_end;
        smartpenTime = point.smartpenTime;
        color = point.color;
        stroke_width = point.stroke_width;
    }

    public long getId() {
        return id;
    }

    /**
     * Maps the stored color code to a color value. Any code other than BLUE or RED falls back to
     * black; for example, color 2 gives Pen.PenColor.RED.color_2.
     */
    public int getRealColor() {
        if (Pen.PenColor.BLUE.type == color) {
            return Pen.PenColor.BLUE.color_2;
        } else if (Pen.PenColor.RED.type == color) {
            return Pen.PenColor.RED.color_2;
        } else {
            return Pen.PenColor.BLACK.color_2;
        }
    }

    /**
     * Maps the stored width code to a drawing width. For example, 1 gives 0.5 and 3 gives 4; 2, 0
     * and any other code give NORMAL's 2.
     */
    public float getRealThickness() {
        if (Pen.PenThickness.THIN.type == stroke_width) {
            return Pen.PenThickness.THIN.width;
        } else if (Pen.PenThickness.THICK.type == stroke_width) {
            return Pen.PenThickness.THICK.width;
        } else {
            return Pen.PenThickness.NORMAL.width;
        }
    }

    public float getPaperWidth() {
        return getPaperWidth(paper_type);
    }

    public float getPaperHeight() {
        return getPaperHeight(paper_type);
    }

    /**
     * A paper type missing from the table is logged remotely and yields 0 instead of throwing.
     */
    public static float getPaperWidth(int paperType) {
        if (!paper_config.containsKey(paperType)) {
            RemoteLogger.getInstance().log("error", null, String.format("illegal paperType:" + paperType));
            return 0;
        }
        // The table holds mixed Integer and Double values, so parsing through toString handles
        // both. For example, 210 becomes 210.0f and 215.9 becomes 215.9f.
        return Float.valueOf(paper_config.get(paperType).get(0).toString());
    }

    public static float getPaperHeight(int paperType) {
        if (!paper_config.containsKey(paperType)) {
            RemoteLogger.getInstance().log("error", null, String.format("illegal paperType:" + paperType));
            return 0;
        }
        return Float.valueOf(paper_config.get(paperType).get(1).toString());
    }

    // 纸张类型 -> [宽, 高]
    private static Map<Integer, List<Object>> paper_config = new HashMap<Integer, List<Object>>() {{
        // Keys run from 0 to 25; index 0 of each list is read as the width and index 1 as the
        // height.
        put(0, Arrays.asList(210, 297));
        put(1, Arrays.asList(297, 210));
        put(2, Arrays.asList(148, 210));
        put(3, Arrays.asList(210, 148));
        put(4, Arrays.asList(420, 297));
        put(5, Arrays.asList(297, 420));
        put(6, Arrays.asList(420, 594));
        put(7, Arrays.asList(176, 250));
        put(8, Arrays.asList(250, 176));
        put(9, Arrays.asList(250, 353));
        put(10, Arrays.asList(353, 250));
        put(11, Arrays.asList(570, 420));
        put(12, Arrays.asList(420, 285));
        put(13, Arrays.asList(370, 260));
        put(14, Arrays.asList(210, 285));
        put(15, Arrays.asList(285, 210));
        put(16, Arrays.asList(185, 260));
        put(17, Arrays.asList(260, 185));
        put(18, Arrays.asList(170, 230));
        put(19, Arrays.asList(130, 185));
        put(20, Arrays.asList(185, 130));
        put(21, Arrays.asList(115, 170));
        put(22, Arrays.asList(170, 115));
        put(23, Arrays.asList(215.9, 279.4));
        put(24, Arrays.asList(215.9, 355.6));
        put(25, Arrays.asList(130, 185));
    }};

    public ContentValues convert() {
        return convert(this);
    }

    /**
     * id is not put, so an insert built from these values lets the database generate it.
     */
    public static ContentValues convert(FbPointBean bean) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(KEY_UID, bean.uid);
        contentValues.put(KEY_SMARTPEN_PAGE_ID, bean.smartpenPageId);
        contentValues.put(KEY_SMARTPEN_PAGE_TYPE, bean.paper_type);
        contentValues.put("x", bean.x);
        contentValues.put("y", bean.y);
        contentValues.put("press", bean.press);
        contentValues.put("smartpenRawWidth", bean.smartpenRawWidth);
        contentValues.put("stroke_start", bean.stroke_start);
        contentValues.put("stroke_end", bean.stroke_end);
        contentValues.put("smartpenTime", bean.smartpenTime);

        contentValues.put("color", bean.color);
        contentValues.put("stroke_width", bean.stroke_width);
        return contentValues;
    }
}
