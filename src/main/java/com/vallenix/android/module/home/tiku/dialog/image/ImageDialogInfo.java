/*
 * Data for an image dialog: a background image string and a link string.
 */
package com.vallenix.android.module.home.tiku.dialog.image;

import com.vallenix.android.common.data.BaseData;

public class ImageDialogInfo extends BaseData {
    public String backgroundImage;
    public String link;

}
