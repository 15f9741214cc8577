package com.vallenix.android.module.account.info.data;

import com.vallenix.android.common.data.BaseData;

import unnamed.Callback;
import unnamed.PinyinUtils;

/**
 * One option of the study-profile pages (a grade, a major, a location or an interest), as the
 * server lists it; selected and the click listener are the page's own state.
 */
public class InfoItem extends BaseData {
    public int id;
    public String name;
    public String url;

    public transient boolean selected;
    public transient Callback<InfoItem, Void> clickListener;
    /** The name's pinyin, set by setLocationPinyin for sorting the locations. */
    public transient String pinyin;

    public void setLocationPinyin() {
        pinyin = PinyinUtils.toPinyin(name);
    }
}
