/*
 * Pairs a bitmap with a clockwise rotation and derives from them the displayed width and height,
 * plus a matrix that draws the rotated bitmap into a box of that size. The pixels themselves are
 * never rotated here. The constructor reduces rotation modulo 360, but setRotation stores the
 * value as given.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 带旋转角度Bitmap
 */
public class RotatableBitmap {

    private Bitmap bitmap;
    private int rotation; // 旋转顺时针角度

    public RotatableBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        this.rotation = rotation % 360;
    }

    /**
     * 修改旋转角度
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * 获取旋转角度，顺时针
     */
    public int getRotation() {
        return rotation;
    }

    /**
     * 获取原始图像
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * 修改原始图像
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * 获取表示旋转的变换矩阵
     */
    public Matrix getRotationMatrix() {
        Matrix rotateMatrix = new Matrix();
        if (bitmap != null && rotation != 0) {
            // Moves the bitmap's center to the origin, rotates, then moves it to the center of the
            // display box. For a 400x300 bitmap at 90 degrees: translate by (-200, -150), rotate,
            // then translate by (150, 200), which places it in a 300x400 box.
            rotateMatrix.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
            rotateMatrix.postRotate(rotation);
            rotateMatrix.postTranslate(getDisplayWidth() / 2, getDisplayHeight() / 2);
        }
        return rotateMatrix;
    }

    /**
     * 宽高是否交换
     */
    public boolean isSwapped() {
        // True for 90, 270 and -90, so width and height swap; multiples of 180 keep them.
        return (rotation / 90) % 2 != 0;
    }

    /**
     * 获取图像展示高度
     */
    public int getDisplayHeight() {
        if (bitmap == null) {
            return 0;
        }
        return isSwapped() ? bitmap.getWidth() : bitmap.getHeight();
    }

    /**
     * 获取图像展示宽度
     */
    public int getDisplayWidth() {
        if (bitmap == null) {
            return 0;
        }
        return isSwapped() ? bitmap.getHeight() : bitmap.getWidth();
    }

    /**
     * 释放资源
     */
    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
