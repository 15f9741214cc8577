/*
 * Builds a camp home's views on a PathLayout and routes their clicks. render clears the layout and
 * adds, in order, an optional hell entry, one LevelItemView per camp exercise numbered from 1, and
 * the community entry if its id is already known. It also records the view model and status so
 * onActivityResult can reload the same camp. The community entry appears at most once per render,
 * whether its id arrives before render or later through the LiveData observer set up in the
 * constructor. Level taps do nothing until setInteractive(true).
 */
package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.arch.core.util.Function;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.training_camp.home.CampExercise;
import com.vallenix.android.training_camp.home.CampHomeStatus;
import com.vallenix.android.training_camp.home.path.LevelItemView;
import com.vallenix.android.ui.pathlayout.PathLayout;

import java.util.Locale;

/**
 * Lays a training camp home's levels along the path: a finished level opens its summary, the
 * underway one the camp's tasks; both come back here (onActivityResult) to reload the camp. A
 * product with a hell camp gets an entry on top: joined, it switches between the hell and the
 * ordinary camp (render's callback); not joined, it asks again (the hell handler). Rendering also
 * loads the user's check-in status for the product, and the camp's community gets an entry once
 * known.
 */
public class PathPresenter {
    /**
     * Request code shared by the summary and task screens; onActivityResult reloads only for this
     * code.
     */
    private static final int REQUEST_LEVEL = 2001;

    private final FragmentActivity activity;
    private final DialogManager dialogManager;
    private final PathLayout pathLayout;
    private final Function<CampHomeStatus, Boolean> hellHandler;
    /**
     * Starts false, so level taps are ignored until setInteractive(true) is called.
     */
    private boolean interactive;
    /**
     * Set by render and null before the first render, which keeps onActivityResult from reloading
     * too early.
     */
    private TrainingCampHomeViewModel shownViewModel;
    private CampHomeStatus shownStatus;
    /**
     * Non-null means the community entry is already in the layout. render resets it because
     * removeAllViews has just dropped the old entry.
     */
    private TextView communityEntry;

    public PathPresenter(FragmentActivity activity, DialogManager dialogManager, TrainingCampHomeViewModel viewModel,
                         PathLayout pathLayout, Function<CampHomeStatus, Boolean> hellHandler) {
        this.activity = activity;
        this.dialogManager = dialogManager;
        this.pathLayout = pathLayout;
        this.hellHandler = hellHandler;
        pathLayout.setPathManager(new LevelPathDecoration(pathLayout));
        // If the id arrives before the first render, the entry added here is removed by render's
        // removeAllViews and then added again after the levels.
        viewModel.getCommunityId().observe(activity, this::showCommunity);
    }

    public void render(TrainingCampHomeViewModel viewModel, CampHomeStatus status,
                       Function<CampHomeStatus, Boolean> onSwitch) {
        shownViewModel = viewModel;
        shownStatus = status;
        pathLayout.removeAllViews();
        communityEntry = null;
        if (status.getUserHellStatus() != null) {
            TextView hellEntry = new TextView(activity);
            hellEntry.setText("地狱训练营");
            hellEntry.setOnClickListener(v -> {
                // The status is read at click time from the status this render captured.
                if (status.getUserHellStatus().getStatus() == 1) {
                    onSwitch.apply(status);
                } else {
                    hellHandler.apply(status);
                }
            });
            pathLayout.addView(hellEntry);
        }
        if (status.getCampExercises() != null) {
            // Levels are numbered by list order from 1, so the third exercise shows 3.
            int level = 1;
            for (CampExercise exercise : status.getCampExercises()) {
                pathLayout.addView(createLevelView(viewModel, status, exercise, level++));
            }
        }
        // Adding the community here puts it after the levels when the id is already known;
        // otherwise the observer adds it when the id arrives.
        showCommunity(viewModel.getCommunityId().getValue());
        // Check-in status is reloaded on every render, keyed by the course prefix and product id.
        ViewModelProviders.of(activity).get(UserStatusViewModel.class)
                .loadCheckInStatus(viewModel.getCoursePrefix(), status.getProductId());
    }

    private View createLevelView(TrainingCampHomeViewModel viewModel, CampHomeStatus status,
                                 CampExercise exercise, int level) {
        LevelItemView view = new LevelItemView(activity);
        boolean locked = exercise.getStatus() == CampExercise.STATUS_LOCKED;
        view.setLevel(level, locked ? Color.GRAY : Color.WHITE);
        // A locked level is light gray with a gray number, a finished one is green, and any other
        // status is orange.
        view.setBackgroundColor(locked ? Color.LTGRAY
                : exercise.getStatus() == CampExercise.STATUS_FINISHED ? Color.rgb(0x2e, 0x9e, 0x5b) : Color.rgb(0xf0, 0x8c, 0x1e));
        view.setContentDescription(exercise.getTitle());
        view.setTarget(exercise.getStatus() == CampExercise.STATUS_UNDERWAY);
        // Every level gets the same fixed 72dp square size.
        view.setLayoutParams(new ViewGroup.LayoutParams(DimenUtils.dp2px(72.0F), DimenUtils.dp2px(72.0F)));
        view.setOnClickListener(v -> onLevelClicked(viewModel, status, exercise));
        return view;
    }

    private void onLevelClicked(TrainingCampHomeViewModel viewModel, CampHomeStatus status, CampExercise exercise) {
        // Locked levels stay inert even when interactive.
        if (!interactive || exercise.getStatus() == CampExercise.STATUS_LOCKED) {
            return;
        }
        // A finished level opens the summary with its exercise id; any other unlocked status opens
        // the task screen with the camp id. For example, prefix p, product 5 and exercise 9 give
        // "/p/trainingCamp/summary/5/9". Locale.ROOT keeps the digits ASCII.
        String uri = exercise.getStatus() == CampExercise.STATUS_FINISHED
                ? String.format(Locale.ROOT, "/%s/trainingCamp/summary/%d/%d",
                viewModel.getCoursePrefix(), status.getProductId(), exercise.getExerciseId())
                : String.format(Locale.ROOT, "/%s/trainingCamp/task/%d/%d",
                viewModel.getCoursePrefix(), status.getProductId(), status.getCampItem().getCampId());
        Router.getInstance().open(activity, uri, REQUEST_LEVEL);
    }

    private void showCommunity(Integer communityId) {
        // Ignores null, zero and negative ids, and any call once an entry exists.
        if (communityId == null || communityId <= 0 || communityEntry != null) {
            return;
        }
        communityEntry = new TextView(activity);
        communityEntry.setText("训练营圈子");
        communityEntry.setOnClickListener(v ->
                Router.getInstance().open(activity, String.format(Locale.ROOT, "/moment/community/%d", communityId)));
        pathLayout.addView(communityEntry);
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code reloads, including a cancelled screen, as long as something has been
        // rendered.
        if (requestCode == REQUEST_LEVEL && shownViewModel != null && shownStatus != null) {
            dialogManager.show(activity, activity.getString(R.string.progress_loading));
            shownViewModel.loadCamp(shownStatus.getCampItem());
        }
    }
}
