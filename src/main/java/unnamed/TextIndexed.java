package unnamed;

import android.graphics.Rect;

import java.util.List;

/**
 * 文字的定位，用于可被用户选择的内容。
 */
public interface TextIndexed {
    /**
     * 获取指定长度（字数）的文字。
     */
    String getText(int startIndex, int length);

    /**
     * 获取总长度（字数）。
     */
    int getLength();

    /**
     * 获取在页面上占据的Rect的集合
     */
    List<Rect> getRects(int startIndex, int length);

    /**
     * 根据游标所在的位置，推测所在的文字位置
     */
    SelectInfo getPosition(int x, int y);

    /**
     * 根据游标所在的位置，推测所在的位置
     */
    int getOffset(int x, int y);
}
