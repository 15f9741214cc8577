/*
 * Shows one row naming the lecture, formatted from the lectureId taken from the path. The screen
 * makes no request and sets no click handling; kePrefix is also filled from the path.
 */
package com.vallenix.android.uni.feature.xianxia.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.uni.R;

/**
 * The bus (car) registration of an offline lecture
 * ("/{kePrefix}/lecture/{lectureId}/xianxia/car/info"): which lecture it is for.
 */
public class RegisterInfoActivity extends BaseActivity {

    @PathVariable
    protected String kePrefix;
    @PathVariable
    protected long lectureId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText(R.string.router_register_info_title);
        ListView listView = findViewById(R.id.list_view);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        // lectureId is passed as the format argument of the string resource.
        adapter.add(getString(R.string.router_register_info_lecture, lectureId));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.router_list_activity;
    }
}
