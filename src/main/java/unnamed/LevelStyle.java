/*
 * Maps a stage type to its drawables, width ratio and SVGA animation file. Two fixed tables hold
 * the styles: one for ordinary stages and one for the goal stage. forStage decides which table
 * applies, and findStyle picks the entry by type, falling back to the first entry of that table.
 * Every table entry is built with the six-argument constructor.
 */
package unnamed;

import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.data.CampHomeStatus;
import com.vallenix.android.module.kaoyan.training.data.CampStage;

class LevelStyle {
    /**
     * Stage type this style matches in findStyle.
     */
    private final int type;
    /**
     * Ratio returned by getWidthRatio; the type 1 entries use 270/420.
     */
    private final float widthRatio;
    private final int underwayRes;
    private final int finishedRes;
    private final int lockedRes;
    /**
     * SVGA file name for the level animation; it is null for the type 1 entries in both tables.
     */
    private final String animationFile;
    private final int overrideRes; // replaces underwayRes in getIconRes when non-zero

    /**
     * Styles for ordinary stages, searched in order by type. Types 3 and 6 share the exam
     * drawables and animation.
     */
    private static final LevelStyle[] levelStyles = new LevelStyle[]{
            // common
            new LevelStyle(2, 0.6214286F,
                    R.drawable.kycamp_level_common_underway,
                    R.drawable.kycamp_level_common_finished,
                    R.drawable.kycamp_level_common_locked,
                    "camp_level.svga"),
            // exam
            new LevelStyle(3, 0.64880955F,
                    R.drawable.kycamp_level_exam_underway,
                    R.drawable.kycamp_level_exam_finished,
                    R.drawable.kycamp_level_exam_locked,
                    "camp_test_open.svga"),
            // test
            new LevelStyle(1, 270F / 420,
                    R.drawable.kycamp_level_test_underway,
                    R.drawable.kycamp_level_test_finished,
                    R.drawable.kycamp_level_common_locked,
                    null),
            // enhance
            new LevelStyle(5, 0.64880955F,
                    R.drawable.kycamp_level_enhance_underway,
                    R.drawable.kycamp_level_enhance_finished,
                    R.drawable.kycamp_level_enhance_locked,
                    "camp_enhance_open.svga"),
            new LevelStyle(6, 0.64880955F,
                    R.drawable.kycamp_level_exam_underway,
                    R.drawable.kycamp_level_exam_finished,
                    R.drawable.kycamp_level_exam_locked,
                    "camp_test_open.svga"),
            // box
            new LevelStyle(8, 0.64880955F,
                    R.drawable.camp_box_unlock,
                    R.drawable.camp_box_open,
                    R.drawable.camp_box_lock,
                    "camp_box_on.svga")
    };

    /**
     * Styles for the goal stage. Its type 1 entry uses the same drawables as levelStyles, and its
     * type 8 entry matches the one there exactly.
     */
    private static final LevelStyle[] targetLevelStyles = new LevelStyle[]{
            new LevelStyle(2, 0.6214286F,
                    R.drawable.kycamp_level_common_underway_target,
                    R.drawable.kycamp_level_common_finished_target,
                    R.drawable.kycamp_level_common_locked_target,
                    "camp_target.svga"),

            new LevelStyle(3, 0.64880955F,
                    R.drawable.kycamp_level_exam_underway_target,
                    R.drawable.kycamp_level_exam_finished_target,
                    R.drawable.kycamp_level_exam_locked_target,
                    "camp_test_target_open.svga"),

            new LevelStyle(1, 270F / 420,
                    R.drawable.kycamp_level_test_underway,
                    R.drawable.kycamp_level_test_finished,
                    R.drawable.kycamp_level_common_locked,
                    null),

            new LevelStyle(5, 0.64880955F,
                    R.drawable.kycamp_level_enhance_underway_target,
                    R.drawable.kycamp_level_enhance_finished_target,
                    R.drawable.kycamp_level_enhance_locked_target,
                    "camp_enhance_target_open.svga"),
            // exam
            new LevelStyle(6, 0.64880955F,
                    R.drawable.kycamp_level_exam_underway_target,
                    R.drawable.kycamp_level_exam_finished_target,
                    R.drawable.kycamp_level_exam_locked_target,
                    "camp_test_target_open.svga"),
            // box
            new LevelStyle(8, 0.64880955F,
                    R.drawable.camp_box_unlock,
                    R.drawable.camp_box_open,
                    R.drawable.camp_box_lock,
                    "camp_box_on.svga")
    };


    /**
     * Passes 0 as overrideRes, so getIconRes on such a style returns underwayRes.
     */
    public LevelStyle(int type, float widthRatio, int underwayRes, int finishedRes,
                      int lockedRes, String animationFile) {
        this(type, widthRatio, underwayRes, finishedRes, lockedRes, animationFile, 0);
    }

    public LevelStyle(int type, float widthRatio, int underwayRes, int finishedRes,
                      int lockedRes, String animationFile, int overrideRes) {
        this.type = type;
        this.widthRatio = widthRatio;
        this.underwayRes = underwayRes;
        this.finishedRes = finishedRes;
        this.lockedRes = lockedRes;
        this.animationFile = animationFile;
        this.overrideRes = overrideRes;
    }

    public float getWidthRatio() {
        return widthRatio;
    }

    public int getUnderwayRes() {
        return underwayRes;
    }

    public int getIconRes() {
        return overrideRes == 0 ? underwayRes : overrideRes;
    }

    public int getFinishedRes() {
        return finishedRes;
    }

    public int getLockedRes() {
        return lockedRes;
    }

    public String getAnimationFile() {
        return animationFile;
    }


    /**
     * The goal table is used when the stage's number equals the status's goal stage number; an
     * award flag of 1 is passed on as hasPrize.
     */
    public static LevelStyle forStage(CampHomeStatus status, CampStage stage) {
        return forType(stage.getType(), stage.getStage() == status.getGoalStageNumber(), stage.getHasAward() == 1);
    }

    /**
     * Example: type 5 with isTarget true returns the enhance target style, while type 7 matches
     * neither table and gets that table's first entry, type 2.
     */
    public static LevelStyle forType(int type, boolean isTarget, boolean hasPrize) {
        if (isTarget) {
            return findStyle(type, targetLevelStyles);
        }
        return findStyle(type, levelStyles);

    }

    /**
     * Linear search in which the first style with the same type wins. An unknown type gets
     * styles[0] rather than null, so both tables being non-empty means a style is always returned.
     */
    private static LevelStyle findStyle(int type, LevelStyle[] styles) {
        for (LevelStyle style : styles) {
            if (type == style.type) {
                return style;
            }
        }
        return styles[0];
    }
}
