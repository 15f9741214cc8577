/*
 * Sale center that runs the base class with onlyShowSelected 1 and selectedGuideId 51, both set
 * before super.onCreate.
 */
package com.vallenix.android.module.kaoyan.one_to_one.sale;

import android.os.Bundle;

public class KYOne2OneLectureSaleCenterActivity extends KYOne2OneBaseSaleCenterActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onlyShowSelected = 1;
        selectedGuideId = 51;
        super.onCreate(savedInstanceState);
    }
}
