/*
 * Chooses a loader on each load: the prefixes jxxc2 and jxxc3 get the nested JiakaoKeypointLoader,
 * and every other prefix gets the ordinary ExerciseKeypointLoader. The delegate is rebuilt on each
 * load, so its adapter is created afresh and set on the RecyclerView every time. The nested
 * adapter turns each keypoint row into a count display by hiding the practice controls and showing
 * the keypoint's count.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.question.data.Keypoint;
import com.vallenix.android.module.home.tiku.HomePageAdapter;
import com.vallenix.android.module.home.tiku.cardloader.Card;

import java.util.List;
import java.util.Locale;

/**
 * 驾校知识点渲染，分两种
 * 一类是驾考课程，不带答题能力数据
 * 其余课程按普通练习知识点加载
 */
class JiaoxiaoKeypointLoader implements KeypointLoader {

    private final RecyclerView recyclerView;
    private Consumer<Boolean> onLoaded;
    /**
     * Replaced on every load; nothing from the previous delegate is kept.
     */
    private KeypointLoader delegate;

    private final ExerciseSettingMenuView helper;

    public JiaoxiaoKeypointLoader(RecyclerView recyclerView, ExerciseSettingMenuView helper, Consumer<Boolean> onLoaded) {
        this.recyclerView = recyclerView;
        this.helper = helper;
        this.onLoaded = onLoaded;
    }

    @Override
    public void load(List<Keypoint> uiNodes, Card card, HomeCardController options) {
        if (TextUtils.equals(card.getCurrentCoursePrefix(), "jxxc2") || TextUtils.equals(card.getCurrentCoursePrefix(), "jxxc3")) {
            // 驾考
            delegate = new JiakaoKeypointLoader(recyclerView, options, helper);
        } else {
            delegate = new ExerciseKeypointLoader(recyclerView, helper, onLoaded);
        }
        // For JiakaoKeypointLoader, the options argument passes through the interface default
        // methods, which drop it; that loader uses the options from its constructor instead.
        delegate.load(uiNodes, card, options);
        // For other courses, ExerciseKeypointLoader has already called onLoaded, so it receives
        // true twice per load; for the two driving prefixes it fires even when the list was empty.
        if (onLoaded != null) {
            onLoaded.accept(true);
        }
    }

    static class JiaoxiaoKeypointAdapter extends HomePageAdapter {
        public JiaoxiaoKeypointAdapter(KeypointTreeAdapter treeAdapter, HomeCardController options, ExerciseSettingMenuView menuView, HomePageAdapter.OnKeypointClickListener listener) {
            super(treeAdapter, options, menuView, listener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            if (!(holder instanceof KeyPointVH)) {
                return;
            }
            KeyPointVH vh = (KeyPointVH) holder;
            vh.continuePractice.setVisibility(View.GONE);

            vh.actionArrow.setVisibility(View.GONE);
            vh.continuePractice.setVisibility(View.GONE);
            vh.homeCapacityProgress.setVisibility(View.GONE);
            vh.answerCount.setVisibility(View.VISIBLE);
            //答案数
            TreeNode<Keypoint> t = getTreeAdapter().getNode(getNodeIndex(position));
            // The adapter position is converted with getNodeIndex before the node lookup, and the
            // text shown is the keypoint's getCount value.
            vh.answerCount.setText(String.valueOf(t.value.getCount()));
        }
    }

    static final class JiakaoKeypointLoader implements KeypointLoader {
        private final RecyclerView recyclerView;
        private final ExerciseSettingMenuView helper;
        private final HomeCardController options;
        private JiaoxiaoKeypointAdapter adapter;

        JiakaoKeypointLoader(RecyclerView recyclerView, HomeCardController options, ExerciseSettingMenuView menuView) {
            this.recyclerView = recyclerView;
            this.options = options;
            this.helper = menuView;
        }

        @Override
        public void load(List<Keypoint> uiNodes, Card card) {

            // An empty list returns early and leaves whatever adapter the RecyclerView already
            // had.
            if (CollectionUtils3.isEmpty(uiNodes)) {
                return;
            }
            // The cache key combines a fixed name with the card's current course id.
            if (adapter == null) {
                //如果是第一次加载
                KeypointTreeAdapter treeAdapter = new KeypointTreeAdapter<>(KeypointTreeRepository.buildTreeCacheKey("home_keypoint_jiaxiao", card.getCurrentCourse()));
                treeAdapter.setNodes(uiNodes);
                adapter = new JiaoxiaoKeypointAdapter(treeAdapter, options, helper, new HomePageAdapter.OnKeypointClickListener() {
                    @Override
                    public void onKeypointClick(Keypoint keypoint, boolean showTipIfNeeded) {
                        // Formats both ids with %d under a fixed locale, passes the whole keypoint
                        // as a route parameter, then logs the keypoint name.
                        RouteRequest route = new RouteRequest.RouteRequestBuilder()
                                .setUrl(String.format(Locale.CHINA, "/jiakao/%d/keypoints/%d/items", card.getCurrentCourse(),
                                keypoint.getId()))
                                .putParam("keypoint", keypoint)
                                .build();
                        Router.getInstance().open(recyclerView.getContext(), route);
                        StatLogger.logEvent(50110002L, "keypoint", keypoint.getName());
                    }

                    @Override
                    public boolean isInLastExercise(Keypoint keypoint) {
                        // Keypoints of this list never count as part of the last exercise.
                        return false;
                    }

                    @Override
                    public void onSolutionClick(Keypoint keypoint, boolean showTipIfNeeded) {

                    }
                });
                recyclerView.setAdapter(adapter);
            } else {
                adapter.getTreeAdapter().setNodes(uiNodes);
                adapter.notifyDataSetChanged();
            }

        }
    }
}
