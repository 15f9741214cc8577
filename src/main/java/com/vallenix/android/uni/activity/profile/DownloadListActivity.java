/*
 * Lists four download kinds from a string array and, on a tap, opens the matching download screen
 * through RouteNavigator3.
 */
package com.vallenix.android.uni.activity.profile;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.uni.R;

import unnamed.RouteNavigator3;

/**
 * The user's downloads ("/download/list"): lectures, materials, notes and group files each open
 * their own list.
 */
public class DownloadListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText(R.string.router_download_list_title);
        ListView listView = findViewById(R.id.list_view);
        // Row positions follow the order of router_download_list_items, and the switch below maps
        // positions to screens, so the array and the switch must be kept in the same order.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.router_download_list_items)));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            switch (position) {
                case 0:
                    RouteNavigator3.openDownloadLecture(this);
                    break;
                case 1:
                    RouteNavigator3.openDownloadMaterial(this);
                    break;
                case 2:
                    RouteNavigator3.openDownloadNote(this);
                    break;
                // Every position from 3 up lands here, so the fourth row opens group files, and so
                // would any extra row added to the array.
                default:
                    RouteNavigator3.openDownloadGroupFile(this);
                    break;
            }
        });
    }

    @Override
    public int getLayoutResId() {
        // A generic list layout; it must hold the title and list_view ids that onCreate looks up.
        return R.layout.router_list_activity;
    }
}
