package com.vallenix.android.common.network.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of a batch request, one per api in the order they were added.
 */
public class WebRequestResult {

    private final List<Object> results = new ArrayList<>();

    void addResult(Object result) {
        results.add(result);
    }

    public Object getResult(int index) {
        return results.get(index);
    }
}
