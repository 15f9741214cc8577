/*
 * Lays level views along a wavy vertical path and draws that path as a 10dp white stroke. The path
 * starts at y 0 and climbs into negative y, swinging left then right once per segment, and draw
 * shifts the canvas origin to the layout bottom to match. A PathPositionTracker records a new
 * boundary each time a LevelSwitcherView is placed. measure then converts those boundaries into
 * layout coordinates for the segment and index queries.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.home.path.LevelSwitcherView;
import com.vallenix.android.ui.pathlayout.PathLayout;

/**
 * 沿波浪形路径排布关卡控件并绘制路径
 */
public class LevelPathDecoration extends PathLayoutStrategy {
    /**
     * Sizes are in units of a 750-wide design scaled to ScreenUtils.getScreenWidth(). For example, 1080 gives a
     * segment of 4320 and a sagitta of 540.
     */
    private static final float segmentLength = scaleToDesign(3000, ScreenUtils.getScreenWidth());
    private static final float segmentSagitta = segmentLength / 8;
    /**
     * For a 1080 screen this is 144000. createPath turns it into 34 curves, because 100000/3000 is
     * about 33.3 and the loop runs while i is below that.
     */
    private static final float maxPathLength = scaleToDesign(100000, ScreenUtils.getScreenWidth());
    private PathPositionTracker positionTracker;
    private final PathLayout layout;

    public LevelPathDecoration(PathLayout layout) {
        this(layout, createPath(ScreenUtils.getScreenWidth()));
    }

    /**
     * layout must already have a ViewGroup parent here, because the tracker reads that parent's
     * measured height when extending the path.
     */
    public LevelPathDecoration(PathLayout layout, Path path) {
        super(path, createPaint());
        this.layout = layout;
        this.positionTracker = new PathPositionTracker(
                (ViewGroup) layout.getParent(),
                new PathMeasure(path, false));
    }

    /**
     * Draws one segment-long piece per step from the bottom up until y passes -layoutHeight. A
     * 10000px layout with 4320px segments draws pieces starting at 0, -4320 and -8640. Each piece
     * is rebuilt for the current padded layout width rather than the screen width.
     */
    @Override
    public void draw(View parent, Canvas canvas) {
        // canvas 原点是路径实际内容的左下
        int layoutHeight = parent.getMeasuredHeight();
        canvas.save();
        canvas.translate(0, layoutHeight);

        Paint paint = createPaint();
        // 从底部向上逐段绘制路径
        for (float y = 0; y >= -layoutHeight; y = y - segmentLength) {
            canvas.drawPath(
                    buildPath(layout.getWidth() - layout.getPaddingLeft() - layout.getPaddingRight(), y, segmentLength),
                    paint);
        }
        canvas.restore();
    }

    @Override
    public Pair<Integer, Integer> measure(ViewGroup parent, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // Clears boundaries from the previous pass, so the list starts again from the single 0
        // entry.
        positionTracker.reset();
        Pair<Integer, Integer> size = super.measure(parent, parentWidthMeasureSpec, parentHeightMeasureSpec);
        // 在内容高度上额外留出 128dp，不足容器高度时补足
        ViewGroup scrollViewContainer = (ViewGroup) parent.getParent();
        int containerHeight = scrollViewContainer.getHeight();
        int extraHeightForFirstCard;
        // getFirstOffset is still in raw path coordinates here, since shiftOffsets only runs at
        // the end of this method.
        int extendedParentHeight = size.second + positionTracker.getFirstOffset();
        int gap = DensityUtils2.dp2px(128.0f);
        // With 128dp at 384px, a 2000px container and 1500px of content, 1884 < 2000, so the extra
        // is 500 and the result fills the container exactly. With 1800px of content the extra is
        // just 384.
        if (extendedParentHeight + gap < containerHeight) {
            extraHeightForFirstCard = containerHeight - extendedParentHeight;
        } else {
            extraHeightForFirstCard = gap;
        }
        Pair<Integer, Integer> sizeExtended = new Pair<>(size.first, size.second + extraHeightForFirstCard);
        // Moving every child rect down by the extra puts the added space above the content rather
        // than below it.
        for (Rect child : getChildRects()) {
            child.offset(0, extraHeightForFirstCard);
        }
        // Path y values run upward from 0 into negatives, so adding the full height turns each
        // into a distance from the layout top, and the seeded 0 becomes the bottom edge.
        positionTracker.shiftOffsets(sizeExtended.second);
        return sizeExtended;
    }

    /**
     * Level switchers first have their target pushed further along the path by the tracker, which
     * also records a new boundary. After placement, the panel on the child's own half is hidden
     * and the opposite one shown, so a child centred left of the middle gets its panel on the
     * right.
     */
    @Override
    protected float placeOnPath(View parent, View child, float targetLength, Rect childView) {
        if (parent instanceof LevelSwitcherView) {
            targetLength = positionTracker.extendPath(targetLength);
        }
        float newLength = super.placeOnPath(parent, child, targetLength, childView);
        int layoutWidth = layout.getMeasuredWidth() - layout.getPaddingLeft() - layout.getPaddingRight();
        View leftView = parent.findViewById(R.id.left_view);
        View rightView = parent.findViewById(R.id.right_view);
        boolean onLeft = childView.centerX() < layoutWidth / 2;
        if (leftView != null) {
            leftView.setVisibility(onLeft ? View.INVISIBLE : View.VISIBLE);
        }
        if (rightView != null) {
            rightView.setVisibility(onLeft ? View.VISIBLE : View.INVISIBLE);
        }
        return newLength;
    }

    /**
     * A position past the last child queries y 0 instead.
     */
    public Pair<Integer, Integer> getSegmentOffset(int position) {
        int y = 0;
        if (layout.getChildCount() > position) {
            y = (int) layout.getChildAt(position).getY();
        }
        return positionTracker.getSegmentAt(y);
    }

    public Pair<Integer, Integer> getNeighbourSegmentAt(int offset, boolean backward) {
        return positionTracker.getNeighbourSegment(offset, backward);
    }

    public int getIndexAt(int scrollY) {
        return positionTracker.getIndexAt(scrollY);
    }

    private static Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils2.dp2px(10.0f));
        return paint;
    }

    private static Path createPath(int designWidth) {
        return buildPath(designWidth, 0, maxPathLength);
    }

    /**
     * startX is 311/750 of designWidth, about 448 for 1080. A length of exactly one segmentLength
     * yields a single curve.
     */
    private static Path buildPath(int designWidth, float startY, float length) {
        // 每段左右各弯一次，多段组成完整的路径
        float startX = scaleToDesign(311, designWidth);

        Path startPath = new Path();
        startPath.moveTo(startX, startY);
        for (int i = 0; i < length / segmentLength; i++) {
            buildPathCurve(startPath, -segmentLength, segmentSagitta);
        }
        return startPath;
    }

    /**
     * Each of the two relative quadratics rises half of segmentY, with its control pushed sagitta
     * left, then right, at quarter height. The stroke therefore leans out by at most sagitta/2 per
     * side and ends at its starting x.
     */
    private static void buildPathCurve(Path path, float segmentY, float sagitta) {
        path.rQuadTo(-sagitta, segmentY / 4, 0, segmentY / 2);
        path.rQuadTo(sagitta, segmentY / 4, 0, segmentY / 2);
    }

    private static float scaleToDesign(float offset, int length) {
        return length * offset / 750;
    }
}
