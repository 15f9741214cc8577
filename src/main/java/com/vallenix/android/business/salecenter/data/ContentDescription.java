/*
 * Sales view description with an id and a list of sales elements. checkSame treats two
 * ContentDescriptions as the same when their ids match, and defers to the parent for any other
 * type.
 */
package com.vallenix.android.business.salecenter.data;

import com.vallenix.android.business.sales_view.SalesElement;

import java.util.List;

public class ContentDescription extends SalesViewDescription {
    private int id;
    private List<SalesElement> elements;

    public int getId() {
        return id;
    }

    public List<SalesElement> getElements() {
        return elements;
    }

    @Override
    public boolean checkSame(SalesViewDescription other) {
        if (other instanceof ContentDescription) {
            return id == ((ContentDescription)other).id;
        }
        return super.checkSame(other);
    }
}
