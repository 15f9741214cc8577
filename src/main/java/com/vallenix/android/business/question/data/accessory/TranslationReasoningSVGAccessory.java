/*
 * Turns two lists of SVG items into lists of url strings and exposes an option count read from
 * JSON.
 */
package com.vallenix.android.business.question.data.accessory;

import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils2;

public class TranslationReasoningSVGAccessory extends Accessory {
    private List<SingleSVGAccessory.SVGItem> mainSvgs;
    private List<SingleSVGAccessory.SVGItem> fillingSvgs;
    private int eachOptionCounts;

    /**
     * Builds a fresh LinkedList on each call, empty when mainSvgs is missing, and resolves each
     * item through SVGItem.getUrl, so items without a url get an id-based one.
     */
    public List<String> getMainSvgs() {
        List<String> list = new LinkedList<>();
        if (CollectionUtils2.isNotEmpty(mainSvgs)) {
            for (SingleSVGAccessory.SVGItem item : mainSvgs) {
                list.add(item.getUrl());
            }
        }
        return list;
    }

    /**
     * Same mapping as getMainSvgs, applied to the filling list.
     */
    public List<String> getFillingSvgs() {
        List<String> list = new LinkedList<>();
        if (CollectionUtils2.isNotEmpty(fillingSvgs)) {
            for (SingleSVGAccessory.SVGItem item : fillingSvgs) {
                list.add(item.getUrl());
            }
        }
        return list;
    }

    /**
     * Returns eachOptionCounts unchanged, 0 when the JSON omits it.
     */
    public int getOptionCount() {
        return eachOptionCounts;
    }
}
