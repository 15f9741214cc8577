/*
 * Pairs a bitmap with a rotation in degrees and works out the matrix and on-screen size for
 * drawing it rotated. Width and height swap when the rotation is an odd multiple of 90.
 * getRotateMatrix moves the bitmap's center to the origin, rotates it, then moves it to the center
 * of the display box.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatableBitmap2 {
    private Bitmap bitmap;

    private int rotation;

    public RotatableBitmap2(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // The constructor reduces the value modulo 360, so 450 becomes 90 and -90 stays -90;
        // setRotation stores its value as given.
        this.rotation = rotation % 360;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Matrix getRotateMatrix() {
        Matrix matrix = new Matrix();

        // With no bitmap or no rotation, the identity matrix is returned.
        if (bitmap != null && rotation != 0) {
            // Integer halves: a bitmap 101 pixels wide shifts by -50.
            matrix.preTranslate(-(bitmap.getWidth()/2), -(bitmap.getHeight()/2));
            matrix.postRotate(rotation);
            // For a 200x100 bitmap at 90 degrees: shift by (-100,-50), rotate, then move to
            // (50,100), the center of the 100x200 display box.
            matrix.postTranslate(getDisplayWidth()/2, getDisplayHeight()/2);
        }

        return matrix;
    }

    public boolean isQuarterTurned() {
        // 90 gives 1 (odd, true), 180 gives 2 (false), 270 gives 3 (true) and 45 gives 0 (false).
        return rotation/90 % 2 != 0;
    }

    public int getDisplayHeight() {
        if (bitmap == null) {
            return 0;
        }
        return isQuarterTurned() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public int getDisplayWidth() {
        if (bitmap == null) {
            return 0;
        }
        return isQuarterTurned() ? bitmap.getHeight() : bitmap.getWidth();
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            // After recycle the bitmap is null, so both sizes report 0 and the matrix is the
            // identity.
            bitmap = null;
        }
    }
}
