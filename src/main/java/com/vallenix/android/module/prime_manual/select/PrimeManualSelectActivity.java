/*
 * Shows the keypoint tree for a course and lets the user go back or open a search. onCreate sets
 * the two click handlers and then requests the tree from the API; a non-empty result fills the
 * list through an adapter, and otherwise a toast is shown. The annotated fields supply the request
 * values: the question type and root id go into both the API call and the search route, while the
 * course and lecture id pick the endpoint, the adapter's data and the search path.
 */
package com.vallenix.android.module.prime_manual.select;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.prime_manual.R;
import com.vallenix.android.module.prime_manual.api.PrimeManualTikuApis;
import com.vallenix.android.module.shenlun.questions.ShenlunCategory;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CollectionUtils;
import unnamed.PrimeManualKeypointTreeAdapter;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.WindowUtils;

public class PrimeManualSelectActivity extends BaseActivity {

    /**
     * -1 means no type: loadKeyPointTree then leaves ptype out of the request, yet startSearch
     * still passes -1 on.
     */
    @RequestParam
    private int questionType = -1;
    @RequestParam
    private int rootKeypointId;
    @PathVariable
    private long lectureId;
    @PathVariable
    private String tiCourse;

    @BindView(R.id.back)
    ImageView back;

    @BindView(R.id.search_bar)
    TextView searchBar;

    @BindView(R.id.key_point_list)
    RecyclerView keyPointList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handlers are set before loading starts, so back and search respond while the tree is
        // still being fetched.
        back.setOnClickListener(this::onBackClick);
        searchBar.setOnClickListener(this::onSearchBarClick);
        loadKeyPointTree();
    }

    private void onBackClick(View v) {
        // The click is reported to the analytics helper only after the action has run.
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onSearchBarClick(View v) {
        startSearch();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void loadKeyPointTree() {
        Map<String, Integer> params = new HashMap<>();
        if (questionType != -1) {
            params.put("ptype", questionType);
        }
        // rootKeypointId is always sent, as 0 when it was never set.
        params.put("rootKeypointId", rootKeypointId);
        PrimeManualTikuApis.create().getPrimeKeyPointTree(tiCourse, params)
                .subscribe(new ApiObserver<List<ShenlunCategory>>() {
                    @Override
                    public void onData(List<ShenlunCategory> data) {
                        // An empty or null list is not shown; the toast says the keypoints are
                        // empty, and the one below says loading them failed.
                        if (!CollectionUtils.isEmpty(data)) {
                            showKeyPoints(data);
                        } else {
                            ToastUtils.showShort("考点为空");
                        }
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        ToastUtils.showShort("获取考点失败");
                    }
                });
    }

    private void showKeyPoints(List<ShenlunCategory> categories) {
        // A new layout manager and adapter are made on each call, replacing any earlier ones.
        keyPointList.setLayoutManager(new LinearLayoutManager(getSelf(), RecyclerView.VERTICAL, false));
        final PrimeManualKeypointTreeAdapter adapter = new PrimeManualKeypointTreeAdapter(categories, tiCourse, lectureId);
        keyPointList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void startSearch() {
        // For example course xingce and lecture 12 give the path /xingce/prime_manual/12/search.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/prime_manual/%s/search", tiCourse, lectureId))
                .putParam("questionType", questionType)
                .putParam("rootKeypointId", rootKeypointId)
                .build();
        Router.getInstance().open(getSelf(), request);
    }

    @Override
    public void initStatusBar() {
        WindowUtils.setTransparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBarMode(getWindow());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.prime_manual_keypoint_tree_activity;
    }
}
