package com.vallenix.android.im.data.custom;

import com.vallenix.android.common.data.BaseData;

/**
 * Payload of a style-4 custom message (a shared battle report); the chat list shows its title.
 */
public class Style4Info extends BaseData {

    private String title;

    public String getTitle() {
        return title;
    }
}
