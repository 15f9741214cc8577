/*
 * Shows the shenlun categories as a keypoint tree for single-question grading. On the IO
 * scheduler, fetchKeypoints calls the category request and turns each category into a keypoint
 * through KeypointLoaderFactory. Back on the main thread, the list goes into a KeypointTreeAdapter
 * with a fixed cache key, and an EssayKeypointAdapter wraps it and attaches to the list view.
 * Tapping a node that is an EssayKeypoint with a category opens the question list route for that
 * category. The tree is built again when a result with request code 18 comes back as OK with data.
 */
package com.vallenix.android.module.home.tiku.keypoint.essay;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.question.data.Keypoint;
import com.vallenix.android.module.home.tiku.HomePageAdapter;
import com.vallenix.android.module.shenlun.questions.ShenlunCategory;
import com.vallenix.android.uni.R;

import java.util.LinkedList;
import java.util.List;

import unnamed.ApiHelper;
import unnamed.ApiObserver2;
import unnamed.CollectionUtils2;
import io.reactivex.Observable;
import unnamed.EssayKeypointAdapter;
import unnamed.IoScheduler;
import unnamed.KeypointLoaderFactory;
import unnamed.KeypointTreeAdapter;
import unnamed.KeypointTreeRepository;
import unnamed.MainScheduler;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ShenlunCategoryRequest;

public class EssaySingleKeyPointActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.tree_view_list)
    RecyclerView treeViewList;

    @Override
    public int getLayoutResId() {
        return R.layout.essay_pdpg_keypoint_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("单题批改");
        // Each call builds a new tree adapter and attaches it, so reloads replace the old one and
        // never merge into it.
        loadTree();
    }

    private void loadTree() {
        keypointsSource()
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver2<List<Keypoint>>() {
                    @Override
                    public void onNext(List<Keypoint> keypoints) {
                        super.onNext(keypoints);
                        // The key comes from a fixed name and the number 2. Any change to either
                        // gives a different cache key.
                        String keypointId = KeypointTreeRepository.buildTreeCacheKey("home_keypoint_essay", 2);
                        KeypointTreeAdapter keypointTreeAdapter = new KeypointTreeAdapter<Keypoint>(keypointId);
                        keypointTreeAdapter.setNodes(keypoints);
                        HomePageAdapter.OnKeypointClickListener adapterListener = new HomePageAdapter.OnKeypointClickListener() {
                            @Override
                            public void onKeypointClick(Keypoint keypoint, boolean isExtra) {
                                // Only an EssayKeypoint holds a category, so taps on other node
                                // types do nothing.
                                if (!(keypoint instanceof EssayKeypoint)) {
                                    return;
                                }

                                ShenlunCategory category = ((EssayKeypoint) keypoint).getShenlunCategory();
                                // A node without a category gives no navigation.
                                if (category != null) {
                                    // The route gets the whole category object as its parameter.
                                    RouteRequest request = new RouteRequest.Builder()
                                            .setUrl("/shenlun/question/list")
                                            .putParam("shenlunCategory", category)
                                            .build();
                                    Router.getInstance().open(EssaySingleKeyPointActivity.this.getSelf(), request);
                                }
                            }

                            @Override
                            public boolean isInLastExercise(Keypoint keypoint) {
                                // Reports no keypoint as belonging to the last exercise.
                                return false;
                            }

                            @Override
                            public void onSolutionClick(Keypoint keypoint, boolean isExtra) {

                            }
                        };
                        // The second and third arguments are passed as null.
                        new EssayKeypointAdapter(keypointTreeAdapter, null, null, adapterListener)
                                .attachTo(treeViewList);
                    }
                });
    }

    private Observable<List<Keypoint>> keypointsSource() {
        return ApiHelper.fromSupplier(EssaySingleKeyPointActivity::fetchKeypoints);
    }

    private static List<Keypoint> fetchKeypoints() throws Exception {
        // A blocking call, which is fine here because the source is subscribed on the IO
        // scheduler.
        List<ShenlunCategory> shenlunKeypoints = new ShenlunCategoryRequest().syncCall(null);
        // A null or empty category list gives null, not an empty list.
        if (CollectionUtils2.isEmpty(shenlunKeypoints)) {
            return null;
        }
        // One keypoint per category, in the order the request returned them.
        List<Keypoint> keypoints = new LinkedList<>();
        for (ShenlunCategory shenlunKeypoint : shenlunKeypoints) {
            keypoints.add(KeypointLoaderFactory.toEssayKeypoint(shenlunKeypoint));
        }
        return keypoints;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 18 with RESULT_OK and a non-null Intent rebuilds the tree. Every other result
        // goes to the superclass.
        if (requestCode == 18
                && resultCode == RESULT_OK && data != null) {
            loadTree();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
