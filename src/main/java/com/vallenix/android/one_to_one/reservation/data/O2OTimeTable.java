/*
 * Time-table response for one subject, carrying only data. It holds list and pay prices, a sales
 * count, a note, a promotion slogan and the lesson date. It also holds the lesson durations on
 * offer and the slots split into half-day tables, plus the subject the table was built for.
 */
package com.vallenix.android.one_to_one.reservation.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class O2OTimeTable extends BaseData {
    private float price;
    private float payPrice;
    private int sales;
    private String note;
    private String promotionSlogan;
    private long lessonDateTime;

    private List<O2OLessonDuration> lessonDurations;
    private List<O2OHalfDayTimeTable> halfDayTimeTables;

    private O2OSubject subject;

    public float getPrice() {
        return price;
    }

    public float getPayPrice() {
        return payPrice;
    }

    public int getSales() {
        return sales;
    }

    public long getLessonDateTime() {
        return lessonDateTime;
    }

    public List<O2OLessonDuration> getLessonDurations() {
        return lessonDurations;
    }

    public String getNote() {
        return note;
    }

    public List<O2OHalfDayTimeTable> getHalfDayTimeTables() {
        return halfDayTimeTables;
    }

    public String getPromotionSlogan() {
        return promotionSlogan;
    }

    public O2OSubject getSubject() {
        return subject;
    }
}
