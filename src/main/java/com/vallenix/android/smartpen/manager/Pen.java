/*
 * Holds one pen's identity and its drawing settings. The MAC address identifies the pen. Two enums
 * map the numeric type codes used for pen settings to a label, a stroke width or a color value.
 * Equality and hashing both depend only on macAddress, so Pen objects with the same address count
 * as one pen in sets and maps.
 */
package com.vallenix.android.smartpen.manager;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.smartpen.R;

import unnamed.AppContext;

public class Pen extends BaseData {

    public String alias = "墨影智慧笔";            //笔的别名
    public String macAddress;      //MAC地址
    public String model;

    //    此数据为连接笔后 笔设置,int为type,String 为该类型的描述
    public enum PenThickness {
        THIN(1, "细", 0.5f),
        NORMAL(2, "中", 2f),
        THICK(3, "粗", 4f);
        public int type;
        public String desc;
        public float width;

        PenThickness(int type, String desc, float width) {
            this.type = type;
            this.desc = desc;
            this.width = width;
        }
    }

    public enum PenColor {
        /**
         * Each color is read from app resources when the enum class first initializes, so
         * AppContext must already be usable before PenColor is first touched.
         */
        BLACK(1, AppContext.get().getResources().getColor(R.color.fb_black)),
        RED(2, AppContext.get().getResources().getColor(R.color.fb_red)),
        BLUE(3, AppContext.get().getResources().getColor(R.color.fb_blue));
        public int type;
        public int color_2;

        PenColor(int type, int color) {
            this.type = type;
            this.color_2 = color;
        }
    }


    public PenThickness penThickness = PenThickness.NORMAL;
    public PenColor penColor = PenColor.BLACK;

    public long latestConnectTime;
    /**
     * Marked transient, so serializers that honour the modifier leave the battery level out.
     */
    public transient int battery;

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Pen)) {
            return false;
        }
        return macAddress.equals(((Pen) o).macAddress);
    }

    @Override
    public int hashCode() {
        return macAddress == null ? 0 : macAddress.hashCode();
    }
}
