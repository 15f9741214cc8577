/*
 * Sale center with onlyShowSelected set to 0: every guide is listed and the icon opens the entry
 * popup.
 */
package com.vallenix.android.module.kaoyan.one_to_one.sale;

import android.os.Bundle;

public class KYOne2OneSaleCenterActivity extends KYOne2OneBaseSaleCenterActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onlyShowSelected = 0;
        super.onCreate(savedInstanceState);
    }
}
