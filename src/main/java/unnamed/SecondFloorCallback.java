package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Every hook has a default, so implementers override only what they need.
 */
public interface SecondFloorCallback {
  /**
   * 标识头部View是否可见
   *
   * @param headerView 头部View, 通常是 AppBarLayout
   * @param parent     容器
   * @param target     容器所在滚动目标
   * @return true - 可见, false - 不可见
   */
  default boolean isHeaderVisible(AppBarLayout headerView, ViewGroup parent, View target) {
    // For example, parent 2000 and target 1000 mean visible while the top is above -1500.
    int height = parent.getHeight() - target.getHeight() / 2;
    return headerView.getTop() > -height;
  }

  /**
   * 标识滚动距离
   *
   * @param parent         容器
   * @param child          当前AppBarLayout滚动Child, 通常是 AppBarLayout
   * @param layoutView     容器所在RecyclerView
   * @param availableRange AppBarLayout可用滚动距离
   * @return 需要的滚动距离
   */
  default int getScrollOffset(ViewGroup parent, View child, View layoutView, int availableRange) {
    // By default half of the range; 800 gives 400.
    return availableRange / 2;
  }

  /**
   * 获取头部View可滚动距离, 最小值 0
   *
   * @return 保留距离 px
   */
  default int getScrollRange() {
    // The default 0 reserves no distance.
    return 0;
  }

  /**
   * 标识用户触摸起点
   *
   * @param parent  容器
   * @param headerView  当前AppBarLayout滚动Child, 通常是 AppBarLayout
   * @param target      容器所在RecyclerView
   */
  default void onDragStart(ViewGroup parent, View headerView, View target) { }

  /**
   * 标识头部View消耗的滚动距离
   *
   * @param headerView  头部View, 通常是 AppBarLayout
   * @param parent      容器
   * @param target      目标滚动View
   * @param headerVisible true - 可见, false - 不可见
   */
  default void onHeaderSettled(AppBarLayout headerView, ViewGroup parent, View target, boolean headerVisible) { }

  /**
   * 标识用户触摸结束点
   */
  default void onDragEnd() { }

  /**
   * 标识Fling开始位置
   */
  default void onFlingStart() { }

  /**
   * 标识Fling结束位置
   */
  default void onFlingEnd() { }

  /**
   * 标识动画结束位置
   */
  default void onSnapEnd() { }
}
