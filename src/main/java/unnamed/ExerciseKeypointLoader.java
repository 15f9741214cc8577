/*
 * Supplies the default home keypoint list: load stores the card, its course and its last
 * unfinished exercise in fields, then builds a HomePageAdapter once and refreshes its tree on
 * later calls. A single listener reads those fields when rows are tapped and routes to a question
 * list, the solution page, the last exercise or a newly created exercise. ExerciseSettingStore's
 * mode chooses between the normal and recite versions of the exercise pages. onLoaded receives
 * true after every load with a non-null list.
 */
package unnamed;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.question.data.Keypoint;
import com.vallenix.android.module.home.tiku.HomePageAdapter;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.feature.exercise.latest.data.BriefExerciseInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 练习知识点加载器
 */
class ExerciseKeypointLoader implements KeypointLoader {
    private final RecyclerView recyclerView;
    private final ExerciseSettingMenuView helper;

    private HomePageAdapter adapter = null;
    private Consumer<Boolean> onLoaded;

    private Card card;
    private int courseId;
    /**
     * Set on each load from the card's map for the current prefix; null when there is no entry.
     */
    private BriefExerciseInfo lastExercise;

    public ExerciseKeypointLoader(RecyclerView recyclerView, ExerciseSettingMenuView helper, Consumer<Boolean> onLoaded) {
        this.recyclerView = recyclerView;
        this.helper = helper;
        this.onLoaded = onLoaded;
    }

    /**
     * Built during field initialisation, before the constructor body runs; it reads card and
     * lastExercise only at click time, so load must have run first.
     */
    private HomePageAdapter.OnKeypointClickListener listener = new HomePageAdapter.OnKeypointClickListener() {
        @Override
        public void onKeypointClick(Keypoint keypoint, boolean showTipIfNeeded) {
            // A positive keypoint type skips the tip and exercise logic and opens the question
            // list. The prefix comes from CourseManager rather than the card, and the name is
            // URL-encoded for the title query.
            if (keypoint.getKeypointType() > 0){
                String prefix = CourseManager.getInstance().getCurrentPrefix();
                Router.getInstance().open(AppContext2.getContext(), String.format("/%s/keypoint/%s/question/list?title=%s",
                        prefix,
                        keypoint.getId(),
                        URLEncoder.encode(keypoint.getName())));
            }
            else if (showTipIfNeeded) {
                showOutOfRangeTip();
            } else if (isInLastExercise(keypoint)) {
                openLastExercise();
            } else {
                startCreateExercise(recyclerView.getContext(), card.getCurrentCoursePrefix(), keypoint, 2);
                trackClick();
            }
            // The view event is reported after every branch above, including the out-of-range tip.
            Map<String, Object> map = new HashMap<>();
            map.put("keypoint_id", keypoint.getId());

            ViewTracker.getInstance().reportViewEvent(recyclerView, "practice.click", map);
        }

        @Override
        public void onSolutionClick(Keypoint keypoint, boolean showTipIfNeeded) {
            // Same tip rule as practice clicks; otherwise it opens the solution for the card's
            // current prefix.
            if (showTipIfNeeded) {
                showOutOfRangeTip();
            } else {
                RouteNavigator3.openKeypointSolution(AppContext2.getContext(),
                        card.getCurrentCoursePrefix(),
                        keypoint);
            }
        }

        @Override
        public boolean isInLastExercise(Keypoint keypoint) {
            boolean found = false;
            // A null lastExercise gives false; otherwise a linear scan stops at the first matching
            // id.
            if (lastExercise != null) {
                int[] keypointIds = lastExercise.getKeypointIds();
                for (int i = 0; i < keypointIds.length; i++) {
                    if (keypointIds[i] == keypoint.getId()) {
                        found = true;
                        break;
                    }
                }
            }
            return found;
        }

        private void openLastExercise() {
            startExercise(recyclerView.getContext(), card.getCurrentCoursePrefix(), lastExercise.getExerciseId(), 2);
            trackClick();
        }

        private void startExercise(Context context, String prefix, long exerciseId, int from) {
            // Mode 0 opens the normal exercise page; any other mode opens the recite page for the
            // same exercise id.
            if (ExerciseSettingStore.getMode() == 0) {
                RouteRequest routeRequest = new RouteRequest.RouteRequestBuilder()
                        .setUrl(String.format("/%s/exercise/%s", prefix, exerciseId))
                        .putParam("from", from)
                        .build();
                Router.getInstance().open(context, routeRequest);
            } else {
                RouteRequest routeRequest = new RouteRequest.RouteRequestBuilder()
                        .setUrl(String.format("/%s/exercise/recite/%s", prefix, exerciseId))
                        .putParam("from", from)
                        .build();
                Router.getInstance().open(context, routeRequest);
            }
        }

        private void startCreateExercise(Context context, String prefix, Keypoint keypoint, int from) {
            // Same mode split as startExercise. The creation form differs only in its second
            // argument (3 versus 151), and both take the question count from ExerciseSettingStore.
            if (ExerciseSettingStore.getMode() == 0) {
                RouteRequest routeRequest = new RouteRequest.RouteRequestBuilder()
                        .setUrl(String.format("/%s/exercise/create", prefix))
                        .putParam("createForm", CreateExerciseApi.CreateExerciseForm.genKeypointForm(keypoint.getId(),
                                3, ExerciseSettingStore.getQuestionCount()))
                        .putParam("from", from)
                        .build();
                Router.getInstance().open(context, routeRequest);
            } else {
                RouteRequest routeRequest = new RouteRequest.RouteRequestBuilder()
                        .setUrl(String.format("/%s/exercise/recite/create", prefix))
                        .putParam("createForm", CreateExerciseApi.CreateExerciseForm.genKeypointForm(keypoint.getId(),
                                151, ExerciseSettingStore.getQuestionCount()))
                        .putParam("from", from)
                        .build();
                Router.getInstance().open(context, routeRequest);
            }
        }

        private void showOutOfRangeTip() {
            UiHelper.showToast(AppContext2.getContext(), R.string.tip_cant_exercise_for_outof_range);
        }

        private void trackClick() {
            // Logs the click event, adding the card title as a property only when a card is
            // present.
            if (card == null) {
                EventLogger.logEventWithId(10011500L);
            } else {
                EventLogger.logEventWithId(10011500L,
                        "目标考试类别",
                        card.genCardTitle());
            }
        }
    };

    @Override
    public void load(List<Keypoint> uiNodes, Card card, HomeCardController controller) {
        // Only null is rejected; an empty list still updates the fields, refreshes the adapter and
        // calls onLoaded.
        if (uiNodes == null) {
            return;
        }
        // These fields are set before the adapter work because the listener and getCacheKey read
        // them.
        this.card = card;
        courseId = card.getCurrentCourse();
        lastExercise = card.coursePrefixToLastUnfinishedExercise.get(card.getCurrentCoursePrefix());
        if (adapter != null) {
            adapter.getTreeAdapter().setNodes(uiNodes);
            adapter.notifyDataSetChanged();
        } else {
            // The tree cache key combines the course-set prefix with the current course id, so
            // each course gets a distinct key.
            KeypointTreeAdapter treeAdapter = new KeypointTreeAdapter<>(KeypointTreeRepository.buildTreeCacheKey(getCacheKey(), courseId));
            treeAdapter.setNodes(uiNodes);
            adapter = new HomePageAdapter(treeAdapter, controller, helper, listener);
            adapter.attachTo(recyclerView);
        }

        if (onLoaded != null) {
            onLoaded.accept(true);
        }
    }

    /**
     * Depends on card, so it is valid only after load has set it.
     */
    private String getCacheKey() {
        return "home_keypoint_" + card.getCourseSetPrefix();
    }
}
