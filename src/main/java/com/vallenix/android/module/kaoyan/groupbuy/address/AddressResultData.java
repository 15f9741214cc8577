package com.vallenix.android.module.kaoyan.groupbuy.address;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * What the server answers once a group-buy shipping address is saved: the images shown on the
 * result page.
 */
public class AddressResultData extends BaseData {
    private List<String> imgUrls;

    public List<String> getImgUrls() {
        return imgUrls;
    }
}
