package unnamed;

import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

/**
 * Picks a camera preview size for a view and the matrix that fills the view with it.
 */
public class CameraPreviewUtils {

    /**
     * The supported preview size whose aspect ratio is closest to the view's, the larger one on a
     * tie. Preview sizes are landscape; portrait compares them with width and height swapped. The
     * result is in the view's orientation.
     */
    public static Point getBestPreviewSize(Camera.Parameters parameters, boolean portrait, Point viewSize) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size previewSize = parameters.getPreviewSize();
        if (sizes == null || sizes.isEmpty() || viewSize.x <= 0 || viewSize.y <= 0) {
            return toViewOrientation(previewSize.width, previewSize.height, portrait);
        }
        float viewRatio = (float) viewSize.x / viewSize.y;
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float ratio = portrait ? (float) size.height / size.width : (float) size.width / size.height;
            float diff = Math.abs(ratio - viewRatio);
            if (best == null || diff < bestDiff
                    || (diff == bestDiff && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return toViewOrientation(best.width, best.height, portrait);
    }

    private static Point toViewOrientation(int width, int height, boolean portrait) {
        return portrait ? new Point(height, width) : new Point(width, height);
    }

    /**
     * Scales a view-sized preview so that it shows previewSize's aspect ratio and covers the whole
     * view, centred: values 0 and 4 are the x and y scale, 2 and 5 the x and y translation.
     */
    public static Matrix getPreviewMatrix(Point viewSize, Point previewSize) {
        Matrix matrix = new Matrix();
        if (viewSize.x <= 0 || viewSize.y <= 0 || previewSize.x <= 0 || previewSize.y <= 0) {
            return matrix;
        }
        float scale = Math.max((float) viewSize.x / previewSize.x, (float) viewSize.y / previewSize.y);
        float scaleX = previewSize.x * scale / viewSize.x;
        float scaleY = previewSize.y * scale / viewSize.y;
        matrix.setScale(scaleX, scaleY, viewSize.x / 2f, viewSize.y / 2f);
        return matrix;
    }
}
