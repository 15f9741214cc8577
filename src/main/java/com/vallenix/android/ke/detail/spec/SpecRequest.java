/*
 * Request body that carries spec items under labels; make copies the given items into a fresh list
 * in their order, and an empty input gives a request with an empty list.
 */
package com.vallenix.android.ke.detail.spec;

import com.vallenix.android.common.data.BaseData;

import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils2;

public class SpecRequest extends BaseData {

    private List<SpecItem> labels = new LinkedList<>();

    public void add(SpecItem specItem) {
        labels.add(specItem);
    }

    public static SpecRequest make(List<SpecItem> specItems) {
        SpecRequest request = new SpecRequest();
        if (CollectionUtils2.isEmpty(specItems)) {
            return request;
        }

        for (SpecItem item : specItems) {
            request.add(item);
        }

        return request;
    }
}
