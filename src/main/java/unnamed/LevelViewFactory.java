/*
 * Builds the image view for one level from its stage status and the camp's goal stage, and plays
 * the level-up effect on an icon. createLevelView picks one of three view classes and sets state,
 * number, progress or colour on it. applyStageImage then sets the picture from LevelStyle's
 * resources for the same status. playLevelUpAnimation fades the icon back in during the second
 * half of an SVGA animation while the level-up sound plays.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.data.CampHomeStatus;
import com.vallenix.android.module.kaoyan.training.data.CampStage;
import com.vallenix.android.module.kaoyan.training.home.path.LevelItemView;
import com.vallenix.android.module.kaoyan.training.home.path.LevelUncompleteView;
import com.vallenix.android.module.kaoyan.training.home.path.LevelUnderwayView;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class LevelViewFactory {

    public static View createLevelView(Context context, CampHomeStatus campHomeStatus, CampStage stage) {
        // LevelStyle supplies the progress width ratio and the four candidate images that
        // applyStageImage picks from.
        LevelStyle levelStyle = LevelStyle.forStage(campHomeStatus, stage);
        ImageView levelView;
        // STATUS_OPEN_NOT_PASSED gets LevelUnderwayView and STATUS_OPEN_NOT_PASSED_BEFORE gets
        // LevelUncompleteView; every other status falls to LevelItemView.
        if (stage.getStatus() == CampStage.STATUS_OPEN_NOT_PASSED) {
            LevelUnderwayView underwayView = new LevelUnderwayView(context);
            levelView = underwayView;
            // hasAward counts as set only when it equals exactly 1.
            underwayView.setState(isGoalStage(stage, campHomeStatus), stage.getHasAward() == 1);
            underwayView.setNumber(stage.getNumber());
            underwayView.setProgress(stage.getFinishProgress(), levelStyle.getWidthRatio());
            underwayView.setColors(0xFFFFFFFF, 0xFFE92619);
        } else if (stage.getStatus() == CampStage.STATUS_OPEN_NOT_PASSED_BEFORE) {
            LevelUncompleteView uncompleteView = new LevelUncompleteView(context);
            levelView = uncompleteView;
            uncompleteView.setState(isGoalStage(stage, campHomeStatus), stage.getHasAward() == 1);
            uncompleteView.setNumber(stage.getNumber());
            uncompleteView.setProgress(stage.getFinishProgress(), levelStyle.getWidthRatio());
            uncompleteView.setColors(0xFFFFFFFF, 0xFFE92619);
        } else {
            LevelItemView itemView = new LevelItemView(context);
            levelView = itemView;
            // The goal flag reaches LevelItemView only when CampHomeUtils.isRegularStageType
            // accepts the stage's status.
            itemView.setStatus(isGoalStage(stage, campHomeStatus) && CampHomeUtils.isRegularStageType(stage.getStatus()), stage.getHasAward() == 1);
            int number = stage.getNumber();
            int color;
            // Special-type stages use 0xFF27B524 without an award and 0xFFE92619 with one. Other
            // stages use 0xFFE92619 only when they are the goal and have no award, and 0xFF7B96CB
            // otherwise.
            if (CampHomeUtils.isSpecialStageType(stage.getStatus())) {
                if (stage.getHasAward() != 1) {
                    color = 0xFF27B524;
                } else {
                    color = 0xFFE92619;
                }
            } else {
                if (isGoalStage(stage, campHomeStatus) && stage.getHasAward() != 1) {
                    color = 0xFFE92619;
                } else {
                    color = 0xFF7B96CB;
                }
            }
            itemView.setNumberAndColor(number, color);
        }
        // Runs after every branch's setup, so the picture depends on status alone, whichever class
        // was built.
        applyStageImage(levelView, stage, levelStyle.getUnderwayRes(), levelStyle.getFinishedRes(), levelStyle.getLockedRes(), levelStyle.getIconRes());
        return levelView;
    }

    /**
     * Both passed statuses share the finished image. STATUS_OPEN_NOT_PASSED_BEFORE uses the icon
     * image, STATUS_OPEN_NOT_PASSED the underway image, and anything else the locked image.
     */
    private static void applyStageImage(ImageView levelView, CampStage stage, int resourceUnderway, int resourceFinished, int resourceLocked, int resourceIcon) {
        switch (stage.getStatus()) {
            case CampStage.STATUS_OPEN_PASSED:
            case CampStage.STATUS_EXPIRE_PASSED:
                levelView.setImageResource(resourceFinished);
                break;
            case CampStage.STATUS_OPEN_NOT_PASSED_BEFORE:
                levelView.setImageResource(resourceIcon);
                break;
            case CampStage.STATUS_OPEN_NOT_PASSED:
                levelView.setImageResource(resourceUnderway);
                break;
            default:
                levelView.setImageResource(resourceLocked);
                break;
        }
    }

    /**
     * A null stage or null status is never the goal; otherwise stage.getStage() must equal the
     * goal stage number.
     */
    private static boolean isGoalStage(CampStage stage, CampHomeStatus campHomeStatus) {
        return stage != null && campHomeStatus != null && stage.getStage() == campHomeStatus.getGoalStageNumber();
    }

    /**
     * Unlike CampViews.playLevelUpWithCallback, this returns without effect on a null or empty
     * URL, hides the icon by alpha rather than visibility, and takes no completion callback.
     */
    static void playLevelUpAnimation(SVGAImageView levelUpAnimView, ImageView levelIconView, String svgaUrl) {
        if (TextUtils.isEmpty(svgaUrl)) {
            return;
        }
        levelIconView.setAlpha(0);
        SVGAParser loader = new SVGAParser(levelIconView.getContext());
        loader.parse(svgaUrl, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                levelUpAnimView.setImageDrawable(new SVGADrawable(videoItem));
                levelUpAnimView.setLoops(1);
                levelUpAnimView.setClearsAfterStop(false);
                levelUpAnimView.setCallback(new SVGACallback() {
                    @Override
                    public void onFinished() {
                        // Leaves the icon fully opaque whatever value the last onStep produced.
                        levelIconView.setAlpha(1.0f);
                    }

                    @Override
                    public void onStep(int frame, double percentage) {
                        // Alpha stays 0 through the first half, then rises linearly: percentage
                        // 0.5 gives 0, 0.75 gives 0.5 and 1.0 gives 1.
                        float alpha = (float) Math.max(0, (percentage - 0.5) / 0.5);
                        levelIconView.setAlpha(alpha);
                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onRepeat() {

                    }
                });
                levelUpAnimView.startAnimation();
            }

            @Override
            public void onError() {
                // A failed parse shows the icon at once, and the sound below still plays.
                levelIconView.setAlpha(1.0f);
            }
        });
        CampViews.playRawResource(levelIconView.getContext(), R.raw.camp_level_up);
    }
}
