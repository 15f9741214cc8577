/*
 * A bookable lesson slot from the time table. It holds absolute start and end times, a display
 * title, list and pay prices, a slogan and a reservable flag, plus a local selected flag for the
 * picker. isEnable and equals implement the Selectable2 contract.
 */
package com.vallenix.android.one_to_one.reservation.data;

import com.vallenix.android.common.data.BaseData;

import unnamed.Selectable2;

public class O2OLessonSet extends BaseData implements Selectable2 {
    private long id;
    private long absoluteStartTime;
    private long absoluteEndTime;
    private String startTimeTitle;
    private float price;
    private float payPrice;
    private String promotionSlogan;
    private boolean canReserve;

    private boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAbsoluteStartTime() {
        return absoluteStartTime;
    }

    public long getAbsoluteEndTime() {
        return absoluteEndTime;
    }

    public String getTitle() {
        return startTimeTitle;
    }

    public float getPrice() {
        return price;
    }

    public float getPayPrice() {
        return payPrice;
    }

    public String getPromotionSlogan() {
        return promotionSlogan;
    }

    public boolean isCanReserve() {
        return canReserve;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isEnable() {
        // A slot with id 0, or with canReserve false, is shown as disabled.
        return isCanReserve() && id > 0L;
    }

    @Override
    public boolean equals(Selectable2 other) {
        if (other instanceof O2OLessonSet) {
            return startTimeTitle.equals(((O2OLessonSet) other).getTitle());
        }
        return false;
    }
}
