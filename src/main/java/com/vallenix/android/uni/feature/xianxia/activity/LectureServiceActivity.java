/*
 * Shows one row that opens the lecture's car registration route. onCreate titles the screen with
 * the passed lecture's title, or with a fixed string when no lecture object was passed. The target
 * path is built from kePrefix and lectureId taken from the route path.
 */
package com.vallenix.android.uni.feature.xianxia.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.uni.R;

import unnamed.Router;

/**
 * The offline (xianxia) service of a lecture ("/{kePrefix}/lecture/{lectureId}/xianxia"): its
 * title, and the way to the bus (car) registration of the lecture.
 */
public class LectureServiceActivity extends BaseActivity {

    @PathVariable
    protected String kePrefix;
    @PathVariable
    protected long lectureId;
    /**
     * May be null, in which case onCreate uses the resource title instead.
     */
    @RequestParam
    protected Lecture lecture;
    @RequestParam
    protected int labelId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleView = findViewById(R.id.title);
        titleView.setText(lecture != null ? lecture.getTitle() : getString(R.string.router_lecture_service_title));
        ListView listView = findViewById(R.id.list_view);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        adapter.add(getString(R.string.router_register_info_title));
        // Uses the path values rather than the lecture object. For example, kePrefix "abc" with
        // lectureId 12 opens "/abc/lecture/12/xianxia/car/info".
        listView.setOnItemClickListener((parent, view, position, id) ->
                Router.getInstance().open(this,
                        String.format("/%s/lecture/%s/xianxia/car/info", kePrefix, lectureId)));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.router_list_activity;
    }
}
