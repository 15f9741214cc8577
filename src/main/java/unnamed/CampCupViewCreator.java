/*
 * Builds the cup view shown on the level path for a stage. A locked stage gets a bare image. An
 * unlocked stage is wrapped in a comment or focus container from CampViews and routes taps to
 * stageFilter. It may also play the cup level-up animation, and its side views are shown or hidden
 * 100 ms after creation.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.data.CampHomeStatus;
import com.vallenix.android.module.kaoyan.training.data.CampStage;
import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 奖杯的创建者。
 */
class CampCupViewCreator {
    private final CampHomeStatus status;
    private final Callback2<BaseData, Boolean> stageFilter;

    CampCupViewCreator(CampHomeStatus status, Callback2<BaseData, Boolean> stageFilter) {
        this.status = status;
        this.stageFilter = stageFilter;
    }

    /**
     * level is compared with the stage number later to decide whether the side views slide in.
     */
    View createCupView(CampStage stage, ViewGroup parent, final int level) {
        ImageView cupView = new ImageView(parent.getContext());
        cupView.setScaleType(ImageView.ScaleType.CENTER);
        cupView.setImageResource(stage.isUnlocked() ? R.drawable.camp_cup_open : R.drawable.kycamp_level_cup_locked);
        // Locked cups get no container, listener or animation, and keep the CENTER scale type.
        if (!stage.isUnlocked())
            return cupView;
        // A comment already made, with STATUS_OPEN_PASSED or STATUS_OVER_TIME, selects the comment
        // container instead of the focus container.
        final boolean uncompleted = status.hasCommented() && (status.getStatus() == CampHomeStatus.STATUS_OPEN_PASSED || status.getStatus() == CampHomeStatus.STATUS_OVER_TIME);
        View containerView = uncompleted ? CampViews.createCommentView(parent, cupView, stageFilter) :
                CampViews.createFocusView(parent, cupView, status.getUserVO(), stageFilter);
        cupView.setOnClickListener(v -> onCupClicked(stage, v));
        // Unlocked cups end up CENTER_INSIDE once wrapped.
        cupView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (status.getNewLevelAnimation()) {
            // The overlay is looked up by id inside the container, so whichever container was
            // chosen must hold an R.id.on view.
            SVGAImageView overlay = containerView.findViewById(R.id.on);
            overlay.setOnClickListener(v -> onCupDetailClicked(stage, v));
            // When the animation callback fires, it applies stageFilter to the stage, as a tap
            // would.
            CampViews.playLevelUpWithCallback(overlay, cupView, "camp_cup.svga",
                    () -> applyStageFilter(stage));
        }
        // The side-view state is applied 100 ms later rather than while the view is being built.
        parent.postDelayed(() -> applyCupState(uncompleted, containerView, level, stage), 100);
        return containerView;
    }

    private void onCupClicked(CampStage stage, View v) {
        stageFilter.apply(stage);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCupDetailClicked(CampStage stage, View v) {
        stageFilter.apply(stage);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void applyStageFilter(CampStage stage) {
        stageFilter.apply(stage);
    }

    /**
     * Side views slide in when uncompleted is true or the stage number equals level; every other
     * cup has them hidden. Example: level 3, stage 5 and uncompleted false hides them.
     */
    private static void applyCupState(boolean uncompleted, View containerView, int level, CampStage stage) {
        if (uncompleted) {
            CampViews.slideInSideViews(((ViewGroup) containerView));
        } else if (level != stage.getStage()) {
            CampViews.hideSideViews(((ViewGroup) containerView));
        } else {
            CampViews.slideInSideViews(((ViewGroup) containerView));
        }
    }
}
