package com.vallenix.android.uni.activity.list;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.Keypoint;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.api.ListCategoriesApi;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import unnamed.ApiHosts;
import unnamed.ApiServiceFactory;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.RouteRequest;
import unnamed.Router;

/**
 * The keypoint tree of a course filtered to the user's wrong, collected or noted questions
 * ("/{tiCourse}/{filter}/questions/keypoint-tree"); a keypoint opens its solutions.
 */
public class HistoryDetailActivity extends BaseActivity {

    @PathVariable
    protected String tiCourse;
    @PathVariable
    protected String filter;

    private final List<Keypoint> keypoints = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText(getTitleRes());
        ListView listView = findViewById(R.id.list_view);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Keypoint keypoint = keypoints.get(position);
            Router.getInstance().open(this, new RouteRequest.Builder()
                    .setUrl(String.format("/%s/keypoint/%s/solution", tiCourse, keypoint.getId()))
                    .putParam("title", keypoint.getName())
                    .putParam("filter", filter)
                    .build());
        });

        disposables.add(ApiServiceFactory.getInstance().createService(ApiHosts.getBaseUrl(), ListCategoriesApi.class)
                .getKeypoints(tiCourse, filter, ListCategoriesApi.buildExtraParam(tiCourse, 0), null)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(rsp -> {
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

    private int getTitleRes() {
        if (ListCategoriesApi.Filter.ERROR.toString().equals(filter)) {
            return R.string.router_history_error_title;
        } else if (ListCategoriesApi.Filter.COLLECT.toString().equals(filter)) {
            return R.string.router_history_collect_title;
        } else {
            return R.string.router_history_note_title;
        }
    }

    @Override
    public void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.router_list_activity;
    }
}
