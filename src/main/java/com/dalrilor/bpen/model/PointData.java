package com.dalrilor.bpen.model;

/**
 * One point the pen reports: the page it was written on, its coordinates in pen units, the
 * pressure, the stroke flags and the time stamp.
 */
public class PointData {

    private int paper_type;
    private long page_id;
    private int x;
    private int y;
    private int press;
    private boolean stroke_start;
    private int time_stamp;
    private boolean is_last;

    public PointData() {
    }

    public PointData(int paper_type, long page_id, int x, int y, int press, boolean stroke_start,
            int time_stamp, boolean is_last) {
        this.paper_type = paper_type;
        this.page_id = page_id;
        this.x = x;
        this.y = y;
        this.press = press;
        this.stroke_start = stroke_start;
        this.time_stamp = time_stamp;
        this.is_last = is_last;
    }

    /** A point that only marks the end of a stroke. */
    public PointData(boolean is_last) {
        this.is_last = is_last;
    }

    public int getPaper_type() {
        return paper_type;
    }

    public void setPaper_type(int paper_type) {
        this.paper_type = paper_type;
    }

    public long getPage_id() {
        return page_id;
    }

    public void setPage_id(long page_id) {
        this.page_id = page_id;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    /** The x coordinate as a float, for drawing and hit tests. */
    public float get_x() {
        return x;
    }

    /** The y coordinate as a float, for drawing and hit tests. */
    public float get_y() {
        return y;
    }

    public int getPress() {
        return press;
    }

    public void setPress(int press) {
        this.press = press;
    }

    /** The raw line width, which follows the pressure. */
    public float getlinewidth() {
        return press;
    }

    public boolean isStroke_start() {
        return stroke_start;
    }

    public void setStroke_start(boolean stroke_start) {
        this.stroke_start = stroke_start;
    }

    public int getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(int time_stamp) {
        this.time_stamp = time_stamp;
    }

    public boolean isIs_last() {
        return is_last;
    }

    public void setIs_last(boolean is_last) {
        this.is_last = is_last;
    }
}
