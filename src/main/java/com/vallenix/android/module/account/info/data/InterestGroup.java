package com.vallenix.android.module.account.info.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * A group of interests under one head (its name and icon).
 */
public class InterestGroup extends BaseData {
    public String name;
    public String url;
    public List<InfoItem> interests;
}
