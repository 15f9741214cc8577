/*
 * Lists a course's keypoints, fetched from the keypoint API with the filter that getFilter
 * returns, and hands a tapped one to openKeypoint. The request runs on the IO scheduler and
 * delivers on the main thread. There it refills a keypoints list and an adapter side by side, so a
 * row's position picks the right Keypoint. Subclasses change the filter, the routing and the
 * layout by overriding the three protected hooks.
 */
package com.vallenix.android.uni.activity.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.Keypoint;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.api.ListCategoriesApi;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import unnamed.ApiHosts;
import unnamed.ApiServiceFactory;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.RouteNavigator3;

/**
 * The keypoints of a course that have giant (expert) solutions; a keypoint opens its solutions.
 */
public class GiantsActivity extends BaseActivity {

    @RequestParam
    protected String tiCourse;
    @RequestParam
    protected String title;

    /**
     * Holds the Keypoint objects in adapter order. The adapter holds only names, so a tap looks
     * its keypoint up here by position.
     */
    private final List<Keypoint> keypoints = new ArrayList<>();
    /**
     * Holds the request subscription so that onDestroy can drop it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.title)).setText(title);
        }
        ListView listView = findViewById(R.id.list_view);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> openKeypoint(keypoints.get(position)));

        // A failed request only prints its stack trace, and the list stays as it was.
        disposables.add(ApiServiceFactory.getInstance().createService(ApiHosts.getBaseUrl(), ListCategoriesApi.class)
                .getKeypoints(tiCourse, getFilter(), ListCategoriesApi.buildExtraParam(tiCourse, 0), null)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(rsp -> {
                    // Both lists are cleared first, so a response replaces the rows instead of
                    // adding to them. A response whose data is null leaves the screen empty.
                    keypoints.clear();
                    adapter.clear();
                    if (rsp.getData() != null) {
                        for (Keypoint keypoint : rsp.getData()) {
                            keypoints.add(keypoint);
                            adapter.add(keypoint.getName());
                        }
                    }
                }, Throwable::printStackTrace));
    }

    /** The filter of the keypoint tree the list shows. */
    protected String getFilter() {
        // HistoryDetailActivity overrides this to send its own path filter in the same request.
        return ListCategoriesApi.Filter.GIANT.toString();
    }

    protected void openKeypoint(Keypoint keypoint) {
        RouteNavigator3.openKeypointSolution(this, tiCourse, keypoint);
    }

    @Override
    public void onDestroy() {
        // Clearing keeps a response that arrives after the screen is gone from touching its list
        // and adapter.
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.uni_giants_activity;
    }
}
