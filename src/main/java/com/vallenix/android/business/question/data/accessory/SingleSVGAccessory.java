/*
 * Wraps one SVG image and exposes its address as a string.
 */
package com.vallenix.android.business.question.data.accessory;

import android.text.TextUtils;

import com.vallenix.android.common.data.BaseData;

import unnamed.ApiHosts;

public class SingleSVGAccessory extends Accessory {

    private SVGItem svg;

    /**
     * Reads through to SVGItem.getUrl, which builds "<base>/api/xingce/images/<id>" from
     * ApiHosts.getBaseUrl() and the id when url is null or empty, and otherwise returns url as
     * given.
     */
    public String getSvg() {
        return svg.getUrl();
    }

    static class SVGItem extends BaseData {
        public int width;
        public int height;
        public String id;
        public String url;

        public String getUrl() {
            if (TextUtils.isEmpty(url)) {
                return String.format("%s/api/xingce/images/%s", ApiHosts.getBaseUrl(), id);
            }
            return url;
        }
    }
}
