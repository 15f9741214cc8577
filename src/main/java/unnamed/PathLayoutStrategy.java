/*
 * Places each child of a ViewGroup centred on a point along a Path, one after another by arc
 * length, and draws the path under them. measure measures every child, walks along the path to
 * fill childRects with one rect per child, then shifts all rects down so the highest one sits at
 * the top padding. layout just applies the stored rects, so measure must have run first. draw
 * applies the same downward shift to the path so that the line and the children match.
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

import java.util.LinkedList;
import java.util.List;

/**
 * 沿 Path 放置子View的布局策略
 */
public class PathLayoutStrategy implements LayoutStrategy {

  /**
   * Built once from the path passed to the constructor, without forcing the path closed.
   */
  private final PathMeasure pathMeasure;
  private final Path path;
  private final Paint paint;
  /**
   * Reused buffer that receives the x and y from getPosTan.
   */
  private float[] position = new float[2];
  /**
   * One rect per child in child order, rebuilt on every measure and read by layout.
   */
  private List<Rect> childRects = new LinkedList<>();

  /**
   * 构造函数
   *
   * @param path  子View排布所沿的路径
   * @param paint 画笔
   */
  public PathLayoutStrategy(Path path, Paint paint) {
    this.path = path;
    this.paint = paint;
    this.pathMeasure = new PathMeasure(path, false);
  }

  @Override
  public Pair<Integer, Integer> measure(ViewGroup parent, int widthMeasureSpec, int heightMeasureSpec) {
    // 获取容器的宽度
    int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
    // 测量
    for (int i = 0; i < parent.getChildCount(); i++) {
      View view = parent.getChildAt(i);
      ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

      int wSpec, hSpec;
      if (layoutParams != null) {
        // A MATCH_PARENT width may grow up to twice the screen width, and WRAP_CONTENT is left
        // unbounded.
        wSpec = makeChildSpec(layoutParams.width, ScreenUtils.getScreenWidth() * 2);
        hSpec = makeChildSpec(layoutParams.height, ScreenUtils.getScreenHeight());
      } else {
        wSpec = View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.AT_MOST);
        // A spec of 0 is size 0 in UNSPECIFIED mode, so the child picks its own height.
        hSpec = 0;
      }
      view.measure(wSpec, hSpec);
    }
    // 布局
    childRects.clear();
    // Placement starts this far along the path, so the bottom padding becomes a gap before the
    // first child.
    float startPathLength = parent.getPaddingBottom();
    // Starting at 0 means only tops above the path's origin lower minTop.
    int minTop = 0;
    for (int i = 0; i < parent.getChildCount(); i++) {
      Rect rect = new Rect();
      startPathLength = placeOnPath(parent.getChildAt(i), i > 0 ? parent.getChildAt(i - 1) : null, startPathLength, rect);
      childRects.add(rect);
      minTop = Math.min(rect.top, minTop);
    }
    // 调整到 top 到 paddingTop
    int height;
    if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
      // The shift is the distance from the highest top to the top padding. For example, a minTop
      // of -300 with a paddingTop of 20 gives 320, and a rect at -300 moves to 20. A fixed or
      // at-most spec can only make the height larger.
      height = Math.abs(minTop - parent.getPaddingTop());
    } else {
      height = Math.max(
        View.MeasureSpec.getSize(heightMeasureSpec),
        Math.abs(minTop - parent.getPaddingTop())
      );
    }
    for (Rect rect : childRects) {
      rect.offset(0, height);
    }

    // 本身的宽, 高
    int w = View.MeasureSpec.getSize(widthMeasureSpec);
    // With no children the height is just the vertical padding; the width is always the spec size.
    int h = childRects.isEmpty() ? parent.getPaddingTop() + parent.getPaddingBottom() : height;
    return new Pair<>(w, h);
  }

  /**
   * MATCH_PARENT becomes AT_MOST fill, WRAP_CONTENT becomes UNSPECIFIED with fill as a hint, and
   * any explicit size becomes EXACTLY.
   */
  private int makeChildSpec(int size, int fill) {
    if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
      return View.MeasureSpec.makeMeasureSpec(fill, View.MeasureSpec.AT_MOST);
    }
    if (size == ViewGroup.LayoutParams.WRAP_CONTENT) {
      return View.MeasureSpec.makeMeasureSpec(fill, View.MeasureSpec.UNSPECIFIED);
    }
    return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
  }

  @Override
  public void layout(ViewGroup parent) {
    // Both counts bound the loop, so children added after the last measure are skipped rather than
    // indexing past childRects.
    for (int i = 0; i < parent.getChildCount() && i < childRects.size(); i++) {
      View view = parent.getChildAt(i);
      Rect rect = childRects.get(i);
      view.layout(rect.left, rect.top, rect.right, rect.bottom);
    }
  }

  @Override
  public void draw(View parent, Canvas canvas) {
    int height = parent.getMeasuredHeight();
    canvas.save();
    // Uses the same downward shift as the rects in measure, so the path stays under the children.
    canvas.translate(0, height);
    canvas.drawPath(path, paint);
    canvas.restore();
  }

  /**
   * 获取布局计算的子View的坐标列表
   *
   * @return 根据子View在Path上的位置计算, 可能存在子View的左、上坐标小于0的情况
   */
  protected List<Rect> getChildRects() {
    return childRects;
  }


  /**
   * 将View放置在Path上
   *
   * @param view            当前放置的View
   * @param previous        相对前一个放置
   * @param prevPathLength  相对路径长度
   * @param outRect         View的位置
   * @return 放置后相对的路径长度
   */
  protected float placeOnPath(View view, View previous, float prevPathLength, Rect outRect) {
    // Each step adds half the previous child's height plus half this child's, using integer
    // division, so along a straight path the centres are one half-height apart on each side. For
    // example, heights 40 then 60 move the point 50 along. PathMeasure pins distances past the end
    // to the path's last point.
    float pathLength = prevPathLength + (view.getMeasuredHeight() + (previous == null ? 0 : previous.getMeasuredHeight())) / 2;
    pathMeasure.getPosTan(pathLength, position, null);
    int width = view.getMeasuredWidth();
    int height = view.getMeasuredHeight();
    int x = (int) position[0];
    int y = (int) position[1];

    // The rect is centred on the path point and can have negative coordinates until measure shifts
    // it.
    outRect.set(
      x - (width / 2),
      y - (height / 2),
      x + (width / 2),
      y + (height / 2));
    return pathLength;
  }
}
