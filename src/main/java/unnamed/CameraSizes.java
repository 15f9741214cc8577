package unnamed;

import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

/**
 * Picks the camera preview size and frame-rate range to configure.
 */
public class CameraSizes {

    /**
     * The supported preview size whose aspect ratio is closest to the screen's, the larger one on
     * a tie. Preview sizes are landscape; portrait compares them with width and height swapped.
     * The result stays in the camera's (landscape) orientation, as setPreviewSize takes it.
     */
    public static Point choosePreviewSize(Camera.Parameters params, boolean portrait, Point screenSize) {
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        Camera.Size current = params.getPreviewSize();
        if (sizes == null || sizes.isEmpty() || screenSize.x <= 0 || screenSize.y <= 0) {
            return new Point(current.width, current.height);
        }
        float screenRatio = (float) screenSize.x / screenSize.y;
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float ratio = portrait ? (float) size.height / size.width : (float) size.width / size.height;
            float diff = Math.abs(ratio - screenRatio);
            if (best == null || diff < bestDiff
                    || (diff == bestDiff && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return new Point(best.width, best.height);
    }

    /**
     * The supported range (in frames per 1000 seconds, as the camera gives them) closest to
     * [minFps, maxFps]; with none supported, exactly that range.
     */
    public static int[] chooseFpsRange(Camera.Parameters params, int maxFps, int minFps) {
        int wantMin = minFps * 1000;
        int wantMax = maxFps * 1000;
        List<int[]> ranges = params.getSupportedPreviewFpsRange();
        if (ranges == null || ranges.isEmpty()) {
            return new int[]{wantMin, wantMax};
        }
        int[] best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (int[] range : ranges) {
            int lo = range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
            int hi = range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
            int diff = Math.abs(lo - wantMin) + Math.abs(hi - wantMax);
            if (diff < bestDiff) {
                best = new int[]{lo, hi};
                bestDiff = diff;
            }
        }
        return best;
    }
}
