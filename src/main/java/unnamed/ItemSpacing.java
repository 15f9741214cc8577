package unnamed;

import android.graphics.Rect;

/**
 * Computes the left offsets of each column in a grid row.
 */
public class ItemSpacing {
  public int count;
  public int[] positions;

  public ItemSpacing(int width, int itemWidth, int spacing, int paddingStart, int paddingEnd) {
    computePositions(width, itemWidth, spacing, paddingStart, paddingEnd);
  }

  /**
   * 获取一行 Item 的个数
   *
   * @return 一行的 Item 个数
   */
  public int getCount() {
    return count;
  }

  /**
   * 应用 Item 的左间距
   *
   * @param rect     当前的 Item 的矩形
   * @param position Item 的位置
   */
  public void applyLeft(Rect rect, int position) {
    // positions is null when there is no usable width or no item fits; rect.left is then left
    // unchanged.
    if (positions == null) {
      return;
    }
    rect.left = positions[position];
  }

  /**
   * 判断越界
   *
   * @param position Item 的位置
   * @return true - 未越界, false - 越界
   */
  public boolean isWithinCount(int position) {
    return position < count;
  }

  /**
   * 列表的末尾
   *
   * @param position   Item 的位置
   * @param totalCount Item 的总个数
   * @return true - 最后一排, false - 非最后一排
   */
  public boolean isInLastRow(int position, int totalCount) {
    if (position >= totalCount) {
      return true;
    }
    // count must be above 0, or the modulo throws. With 10 items and count 3, positions 9 and up
    // are the last row. With 9 items, 9 % 3 is 0, so the full row 6..8 is the last row.
    int remainder = totalCount % count;
    return position >= totalCount - (remainder == 0 ? count : remainder);
  }

  /**
   * 列的位置
   *
   * @param position 当前的 Item 的位置
   * @return Item 所在的列
   */
  public int getColumn(int position) {
    return position % count;
  }

  /**
   * 计算各个 Item 的左边距
   *
   * @param width        整个列表的宽度
   * @param itemWidth    Item 的宽度
   * @param spacing      Item 的间距
   * @param paddingStart 第一个 Item 的开始边距
   * @param paddingEnd   最后一个 Item 的结束边距
   */
  private void computePositions(int width, int itemWidth, int spacing, int paddingStart, int paddingEnd) {
    // 计算可用宽度
    int availableWidth = width - paddingStart - paddingEnd;
    if (availableWidth <= 0) {
      return;
    }
    // 一行的个数
    count = (int) Math.floor((availableWidth + spacing) / (itemWidth + spacing));
    if (count == 0) {
      return;
    }

    // 每个 Item 的间距
    float itemSpacing = 0;
    if (count > 1) {
      // Integer division: (340 - 300) / 2 = 20.
      itemSpacing = (availableWidth - (count * itemWidth)) / (count - 1);
    }
    // 每列的平均宽度
    float scale = width / count;

    positions = new int[count];
    positions[0] = paddingStart;
    for (int i = 1; i < count; i++) {
      // The offset is taken relative to each column's own start; with paddingStart 10, column 1
      // gets 10 + 120 - 120 = 10.
      positions[i] = (int) (paddingStart + i * (itemWidth + itemSpacing) - i * scale);
    }
  }
}
