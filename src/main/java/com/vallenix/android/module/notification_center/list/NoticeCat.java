/*
 * A category item whose nested list holds the labels under it. It implements NamedItem so the
 * popup spinner can show its name.
 */
package com.vallenix.android.module.notification_center.list;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

import unnamed.NamedItem;

public class NoticeCat extends BaseData implements NamedItem {
    private long id;
    private String name;
    private List<NoticeCat> labels;

    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public List<NoticeCat> getLabel() {
        return labels;
    }
}
