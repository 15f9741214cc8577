/*
 * Fills a RecyclerView with keypoint rows for a card. The first non-empty load builds the tree
 * adapter, using a cache key taken from that card's course, and attaches the adapter. Later loads
 * only replace the nodes and refresh the list. Clicking a keypoint either shows an out-of-range
 * toast or opens that keypoint's question list.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.question.data.Keypoint;
import com.vallenix.android.module.home.tiku.HomePageAdapter;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.uni.R;

import java.util.List;

public class KeypointCardController implements KeypointLoader {

    private final RecyclerView recyclerView;
    private final ExerciseSettingMenuView dataProvider;
    private KeypointAdapter keypointAdapter;
    /**
     * The card from the most recent non-empty load; `keypointCacheKey` reads its course prefix.
     */
    private Card card;

    public KeypointCardController(RecyclerView recyclerView, ExerciseSettingMenuView dataProvider) {
        this.recyclerView = recyclerView;
        this.dataProvider = dataProvider;
    }

    @Override
    public void load(List<Keypoint> data, Card card, HomeCardController cardController) {
        // A null or empty list leaves the adapter and the card from the previous load untouched.
        if (CollectionUtils2.isEmpty(data)) {
            return;
        }
        this.card = card;
        if (keypointAdapter == null) {
            // The cache key is fixed at creation from the first card's course; later loads do not
            // rebuild it.
            KeypointTreeAdapter delegate = new KeypointTreeAdapter(KeypointTreeRepository.buildTreeCacheKey(keypointCacheKey(), card.getCurrentCourse()));
            delegate.setNodes(data);

            keypointAdapter = new KeypointAdapter(delegate, cardController, dataProvider, new HomePageAdapter.OnKeypointClickListener() {
                @Override
                public void onKeypointClick(Keypoint keypoint, boolean isOutOfRangeMission) {
                    if (isOutOfRangeMission) {
                        showOutOfRangeTip();
                        return;
                    }
                    // The listener is created once, so it uses the card from the first load. For
                    // example, prefix "abc" and id 12 give "/abc/keypoint/12/question/list".
                    String url = String.format("/%s/keypoint/%s/question/list", card.getCurrentCoursePrefix(), keypoint.getId());
                    RouteRequest routeRequest = new RouteRequest.Builder()
                            .setUrl(url)
                            .putParam("title", keypoint.getName())
                            .build();
                    Router.getInstance().open(recyclerView.getContext(), routeRequest);
                }

                @Override
                public void onSolutionClick(Keypoint keypoint, boolean isOutOfRangeMission) {

                }

                @Override
                public boolean isInLastExercise(Keypoint keypoint) {
                    return false;
                }
            });
            recyclerView.setAdapter(keypointAdapter);
        } else {
            // Later loads swap the nodes in the existing tree adapter and redraw every row.
            keypointAdapter.getTreeAdapter().setNodes(data);
            keypointAdapter.notifyDataSetChanged();
        }
    }

    private String keypointCacheKey() {
        return "home_keypoint_" + card.getCurrentCoursePrefix();
    }

    private void showOutOfRangeTip() {
        UiHelper.showToast(AppContext.getContext(), R.string.tip_cant_exercise_for_outof_range);
    }
}
