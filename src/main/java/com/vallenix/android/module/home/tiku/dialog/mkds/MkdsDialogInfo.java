/*
 * Dialog data holding only a title, which MkdsEnrollDialog's constructor copies.
 */
package com.vallenix.android.module.home.tiku.dialog.mkds;

import com.vallenix.android.common.data.BaseData;

public class MkdsDialogInfo extends BaseData {
    public String title;
}
