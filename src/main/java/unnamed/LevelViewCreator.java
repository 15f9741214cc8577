/*
 * Builds the view for one stage on the level path, choosing by stage status. Statuses 0, 2 and 3
 * share the item view; 1 gets the underway view in a focus container; 4 gets the uncomplete view
 * in a keypoint container. Base views come from LevelViewFactory and are cast to the class each
 * branch expects. Taps go to stageFilter and are reported to SensorsDataAutoTrackHelper. Focus
 * containers have their side views shown or hidden 100 ms after creation.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.data.CampHomeStatus;
import com.vallenix.android.module.kaoyan.training.data.CampStage;
import com.vallenix.android.module.kaoyan.training.home.path.LevelItemView;
import com.vallenix.android.module.kaoyan.training.home.path.LevelUncompleteView;
import com.vallenix.android.module.kaoyan.training.home.path.LevelUnderwayView;
import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class LevelViewCreator {
    private final CampHomeStatus status;
    private final Callback2<BaseData, Boolean> stageFilter;

    public LevelViewCreator(CampHomeStatus status, Callback2<BaseData, Boolean> stageFilter) {
        this.status = status;
        this.stageFilter = stageFilter;
    }

    /**
     * isTarget is true only for the stage whose number equals level. Any status other than 0 to 4
     * returns null, which callers must handle.
     */
    View createLevelView(CampStage stage, ViewGroup parent, int level) {
        int stageStatus = stage.getStatus();
        boolean isTarget = stage.getStage() == level;
        switch (stageStatus) {
            case 2:
            case 3:
            case 0: { // locked
                // The stage status is passed in createItemView's level slot, and onItemClicked
                // later tests it against 0.
                View view = createItemView(stage, parent, stageStatus, isTarget);
                if (isTarget) {
                    // A target item is wrapped here, because createItemView returns it bare.
                    view = CampViews.createFocusView(parent, view, status.getUserVO(), stageFilter);
                    View currentView = view;
                    parent.postDelayed(() -> resetLevelView(currentView), 100);
                }
                return view;
            }
            case 1: // underway
                // The cast assumes the factory returns a LevelUnderwayView for an underway stage.
                LevelUnderwayView cupView = (LevelUnderwayView) LevelViewFactory.createLevelView(parent.getContext(), status, stage);
                cupView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                cupView.setOnClickListener(v -> onLevelClicked(stage, v));
                View containerView = CampViews.createFocusView(parent, cupView, status.getUserVO(), stageFilter);
                parent.postDelayed(() -> applyLevelVisibility(isTarget, containerView), 100);
                // Plays the open animation only for a stage with no progress yet. The status flag
                // is cleared first, so later stages built from the same status don't play it as
                // well.
                if (stage.getFinishProgress() <= 0 && status.getNewLevelAnimation()) {
                    status.setNewLevelAnimation(false);
                    LevelStyle style = LevelStyle.forStage(status, stage);
                    SVGAImageView animationView = containerView.findViewById(R.id.on);
                    LevelViewFactory.playLevelUpAnimation(animationView, cupView, style.getAnimationFile());
                }
                return containerView;
            case 4: // uncompleted
                LevelUncompleteView uncompleteView = (LevelUncompleteView) LevelViewFactory.createLevelView(parent.getContext(), status, stage);
                uncompleteView.setScaleType(ImageView.ScaleType.CENTER);
                uncompleteView.setOnClickListener(v -> onUncompleteClicked(stage, v));
                // Fixed 60×120 dp size before the keypoint container wraps the view.
                uncompleteView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils2.dp2px(60), DensityUtils2.dp2px(120)));
                CampViews.setDefaultSize(uncompleteView);
                return CampViews.createKeypointView(parent, uncompleteView, stage);
        }
        return null;
    }

    private static void resetLevelView(View containerView) {
        CampViews.slideInSideViews(((ViewGroup) containerView));
    }


    private void onLevelClicked(CampStage stage, View v) {
        stageFilter.apply(stage);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Non-target containers hide their side views; the target slides them in.
     */
    private static void applyLevelVisibility(boolean isTarget, View containerView) {
        if (!isTarget) {
            CampViews.hideSideViews(((ViewGroup) containerView));
        } else {
            CampViews.slideInSideViews(((ViewGroup) containerView));
        }
    }

    private void onUncompleteClicked(CampStage stage, View v) {
        stageFilter.apply(stage);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * level carries the stage status here, not a stage number. The target gets the bare view. For
     * a not-open stage, the goal stage gets a target container and any other stage a plain 60×120
     * dp view. Otherwise a named stage gets a keypoint container, and one with an empty name gets
     * the plain view.
     */
    private View createItemView(CampStage stage, ViewGroup parent, int level, boolean isTarget) {
        LevelItemView uncompleteView = (LevelItemView) LevelViewFactory.createLevelView(parent.getContext(), status, stage);
        uncompleteView.setScaleType(ImageView.ScaleType.CENTER);
        uncompleteView.setOnClickListener(v -> onItemClicked(level, stage, v));
        if (isTarget) {
            return uncompleteView;
        }
        if (stage.getStatus() == CampStage.STATUS_NOT_OPEN) {
            if (stage.getStage() == status.getGoalStageNumber()) {
                return CampViews.createTargetView(parent, uncompleteView, status, stage, stageFilter);
            } else {
                uncompleteView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils2.dp2px(60), DensityUtils2.dp2px(120)));
                CampViews.setDefaultSize(uncompleteView);
                return uncompleteView;
            }
        }
        if (TextUtils.isEmpty(stage.getName())) {
            uncompleteView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils2.dp2px(60), DensityUtils2.dp2px(120)));
            CampViews.setDefaultSize(uncompleteView);
            return uncompleteView;
        }
        return CampViews.createKeypointView(parent, uncompleteView, stage);
    }

    /**
     * Status 0 only shows a "level not unlocked yet" toast, while any other status applies the
     * stage filter; both paths report the click.
     */
    private void onItemClicked(int level, CampStage stage, View v) {
        if (level == 0) {
            ToastUtils.showShort("当前关卡暂未解锁");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            stageFilter.apply(stage);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
