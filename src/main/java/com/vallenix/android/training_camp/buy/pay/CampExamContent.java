/*
 * A JSON-mapped exam content node whose child list can hold more nodes of the same type, so
 * categories can nest. It also carries two UI-only flags, "more" and "selected", that are never
 * serialized. It reports itself as always enabled and never exclusive, and matches another
 * SelectableItem only by reference.
 */
package com.vallenix.android.training_camp.buy.pay;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import unnamed.SelectableItem;

public class CampExamContent extends BaseData implements SelectableItem {
    private boolean hasCat;
    private String title;
    private CampProductInfo content;
    /**
     * Gson fills this list from any of the three listed keys. Each element is another
     * CampExamContent.
     */
    @SerializedName(value = "examCatContents", alternate = {"examCatcontents", "examTypecontents"})
    private List<CampExamContent> examCatContents;

    /**
     * Transient fields are skipped by Gson, so both flags start false after every parse and hold
     * only screen state.
     */
    private transient boolean isMore;
    private transient boolean selected;

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHasCat() {
        return hasCat;
    }

    public CampProductInfo getContent() {
        return content;
    }

    public List<CampExamContent> getExamCatContents() {
        return examCatContents;
    }

    @Override
    public boolean isEnable() {
        return true;
    }

    @Override
    public boolean isExclusive() {
        return false;
    }

    @Override
    public boolean equals(SelectableItem object) {
        return this == object;
    }
}
