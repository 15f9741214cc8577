/*
 * Popup advert payload: raw popup JSON, callback URL, second-floor data, user and rule ids, and a
 * template id.
 */
package com.vallenix.android.module.home.tiku.dialog;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.home.tiku.dialog.secondfloor.SecondFloorInfo;
import com.google.gson.JsonElement;

public class AdvertDialogInfo extends BaseData {
    public JsonElement popupInfo;
    private String popupCallbackUrl;
    private SecondFloorInfo secondFloorInfo;
    public long userId;
    public long ruleId;
    /**
     * transient, so Gson and Java serialization skip it; it only tracks local closed state.
     */
    public transient boolean closed;
    public String templateId;

    public String getPopupCallbackUrl() {
        return popupCallbackUrl;
    }

    public SecondFloorInfo getSecondFloorInfo() {
        return secondFloorInfo;
    }
}
