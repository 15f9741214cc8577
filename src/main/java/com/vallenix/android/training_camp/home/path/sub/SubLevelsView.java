/*
 * Places one clickable child view per sub-exercise along a curved path rising upward from the
 * origin, using PathLayout with a PathManager. setExercise stores the exercise and click callback,
 * and setPosTan stores a point and tangent; both then call updateLayout. The first updateLayout
 * that finds sub-exercises adds the children, creates the PathManager and may post entry
 * animations. Later calls only rebuild the path from the stored position, tangent and measured
 * height, then request a layout. The path's center x follows half the view width, updated on size
 * changes and before each child draw.
 */
package com.vallenix.android.training_camp.home.path.sub;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.training_camp.home.CampExercise;
import com.vallenix.android.ui.pathlayout.PathLayout;

import unnamed.CollectionUtils;
import unnamed.DimenUtils;
import unnamed.LevelAnimations;
import unnamed.LevelViewFactory;
import unnamed.PathManager;
import unnamed.ResultFunction;
import unnamed.ScreenUtils;

public class SubLevelsView extends PathLayout {
    private CampExercise exercise;
    /**
     * Receives the clicked sub-exercise; its Boolean result is not used.
     */
    private ResultFunction<BaseData, Boolean> callback;
    /**
     * Created once, on the first updateLayout that has sub-exercises; non-null means the children
     * have already been added.
     */
    private PathManager pathManager;
    /**
     * Holds pos[0], pos[1], tan[0] and tan[1]; it stays null until setPosTan receives both arrays.
     */
    private float[] posTan;

    public SubLevelsView(@NonNull Context context) {
        super(context);
    }

    public SubLevelsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SubLevelsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setExercise(CampExercise exercise, ResultFunction<BaseData, Boolean> callback) {
        // A null exercise, or one without sub-exercises, is ignored, and the previous exercise and
        // callback are kept.
        if (exercise == null || CollectionUtils.isEmpty(exercise.getSubExercises())) {
            return;
        }

        this.callback = callback;
        this.exercise = exercise;

        updateLayout();
    }

    public void setPosTan(float[] pos, float[] tan) {
        if (pos == null || tan == null) {
            return;
        }
        // Comparing float bits skips the rebuild when identical values arrive again. Unlike ==,
        // this treats NaN as equal to itself and 0.0 as different from -0.0.
        if (posTan != null && posTan.length == 4
                && Float.floatToIntBits(posTan[0]) == Float.floatToIntBits(pos[0])
                && Float.floatToIntBits(posTan[1]) == Float.floatToIntBits(pos[1])
                && Float.floatToIntBits(posTan[2]) == Float.floatToIntBits(tan[0])
                && Float.floatToIntBits(posTan[3]) == Float.floatToIntBits(tan[1])) {
            return;
        }

        if (posTan == null) {
            posTan = new float[4];
        }
        posTan[0] = pos[0];
        posTan[1] = pos[1];
        posTan[2] = tan[0];
        posTan[3] = tan[1];

        updateLayout();
    }

    private void updateLayout() {
        if (exercise == null || CollectionUtils.isEmpty(exercise.getSubExercises())) {
            return;
        }
        if (pathManager != null) {
            // Later calls rebuild the path with the measured height so the tilt can be computed
            // from it. requestLayout is posted to the message queue rather than called directly.
            pathManager.setPath(buildPath(0, 0, posTan, getMeasuredHeight()));
            post(this::requestLayout);
            return;
        }

        // Children are added in sub-exercise order, so child i matches sub-exercise i; both the
        // click index and the per-index animation rely on this.
        for (int i = 0; i < exercise.getSubExercises().size(); i++) {
            View levelView = createLevelView(exercise, i);
            addView(levelView);
        }

        boolean animate = exercise.isAnimate();
        // The first path is built with length 0, which gives a fixed 35-degree tilt because no
        // height is known yet.
        pathManager = new PathManager(buildPath(0, 0, posTan, 0), animate);
        setPathManager(pathManager);

        if (animate) {
            // Animations are posted so they start after the children are attached. startAnimations
            // does nothing until setPosTan has supplied a position.
            post(this::startAnimations);
        }
    }

    private void startAnimations() {
        if (posTan == null || exercise == null || CollectionUtils.isEmpty(exercise.getSubExercises())) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.clearAnimation();
            child.startAnimation(LevelAnimations.createAnimation(i));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        if (pathManager != null) {
            pathManager.setCenterX(w / 2);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (pathManager != null) {
            // Setting the center before each draw also covers size changes that happened before
            // the path manager existed, which onSizeChanged would have skipped.
            pathManager.setCenterX(getWidth() / 2);
        }
        super.dispatchDraw(canvas);
    }

    private View createLevelView(CampExercise exercise, int index) {
        final View view = LevelViewFactory.createLevelView(getContext(), exercise, index);
        int padding = DimenUtils.dp2px(2.0F);
        int canvasWidth = DimenUtils.dp2px(1.0F);
        // Each child is 73dp wide and 74dp tall: 72dp plus the 1dp left padding and the 2dp top
        // padding.
        view.setLayoutParams(new ViewGroup.LayoutParams(
                DimenUtils.dp2px(72.0F) + canvasWidth, DimenUtils.dp2px(72.0F) + padding));
        view.setPadding(canvasWidth, padding, 0, 0);
        // The index is captured per child, and the sub-exercise list is read only when the click
        // happens.
        view.setOnClickListener((v) -> onLevelClicked(exercise, index, v));
        return view;
    }

    private void onLevelClicked(CampExercise exercise, int index, View view) {
        if (callback != null) {
            callback.apply(exercise.getSubExercises().get(index));
        }
    }

    // Builds two S-shaped curves upwards, tilted toward the side of the screen with more room.
    private static Path buildPath(int x, int y, float[] posTan, int length) {
        Path path = new Path();
        path.moveTo(x, y);

        // Without a stored position, the start is the screen middle, which counts as the left side
        // (direct 0) because the comparison is strict.
        float start = posTan != null ? posTan[0] : (ScreenUtils.getScreenWidth() / 2.0F);
        int direct = start > ScreenUtils.getScreenWidth() / 2.0F ? 1 : 0;
        // The tangent's x sign picks which way the bends swing. A positive or absent tangent gives
        // -30dp here, so the first segment bows +30dp in x before rotation.
        float handUp = posTan == null || posTan[2] > 0 ? -DimenUtils.dp2px(30.0F) : DimenUtils.dp2px(30.0F);
        float handDistance = DimenUtils.dp2px(200.0F);

        float rotation;
        // The path leans toward the side with more room. With a known length, the angle is
        // atan(free width minus a 20dp margin, divided by length), capped at 45 degrees. Example:
        // start 300 on a 1080px screen, a 40px margin and length 1000 give atan(740/1000), about
        // 36.5 degrees, which is positive for the left side.
        if (length <= 0) {
            rotation = direct == 1 ? -35f : 35f;
        } else {
            if (direct == 1) {
                rotation = Math.max(-(float) Math.toDegrees(Math.atan((start - DimenUtils.dp2px(20.0F)) / length)), -45f);
            } else {
                rotation = Math.min((float) Math.toDegrees(Math.atan((ScreenUtils.getScreenWidth() - start - DimenUtils.dp2px(20.0F)) / length)), 45f);
            }
        }
        // Each pass adds an S-bend made of one segment bowing to one side and one bowing to the
        // other, each ending 100dp higher. The four segments rise 400dp before rotation.
        for (int i = 0; i < 2; i++) {
            addCurve(path, -handUp, -handDistance / 4, 0, -handDistance / 2, rotation);
            addCurve(path, handUp, -handDistance / 4, 0, -handDistance / 2, rotation);
        }
        return path;
    }

    private static void addCurve(Path path, float ex, float ey, float cx, float cy, float rotation) {
        PointF end = rotatePoint(new PointF(ex, ey), new PointF(), rotation);
        PointF control = rotatePoint(new PointF(cx, cy), new PointF(), rotation);
        // rQuadTo takes the control point first, so the rotated (ex, ey) sets the bend and the
        // rotated (cx, cy) is where the segment ends, relative to the previous point.
        path.rQuadTo(end.x, end.y, control.x, control.y);
    }

    private static PointF rotatePoint(PointF target, PointF origin, float rotation) {
        // Converts degrees to radians and applies the standard 2D rotation about the origin.
        // Because the y axis points down on screen, positive angles turn clockwise. Results are
        // truncated toward zero, so 12.7 becomes 12 and -12.7 becomes -12.
        double AngleHude = (float)(Math.PI * rotation / 180.0f);
        float cos=(float)Math.cos(AngleHude);
        float sin=(float)Math.sin(AngleHude);
        float x = (target.x-origin.x)*cos-(target.y-origin.y)*sin +origin.x;
        float y = (target.x-origin.x)*sin+(target.y-origin.y)*cos+origin.y;
        return new PointF((int)x, (int)y);
    }
}
