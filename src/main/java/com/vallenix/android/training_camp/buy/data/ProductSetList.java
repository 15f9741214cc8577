/*
 * Holds a list of product sets in its public contentSets field.
 */
package com.vallenix.android.training_camp.buy.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class ProductSetList extends BaseData {
    public List<ProductSet> contentSets;
}
