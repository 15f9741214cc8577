/*
 * Scales and sizes chart values. scaleAll changes an array in place and findMax scans one.
 * buildGaussianKernel samples a normal density. toStrokeWidth and roundedRatio map values against
 * a fixed scale of 500. The pixel constants come from DensityUtils2.dp2px and are computed once,
 * when the class loads.
 */
package unnamed;

public class ChartUtils {

    private static final float minPixel = DensityUtils2.dp2px(1f);

    public static void scaleAll(float[] arr, float scale) {
        if (ArrayUtils2.isEmpty(arr)) {
            return;
        }
        for (int i = 0; i < arr.length; i++) {
            arr[i] *= scale;
        }
    }

    public static float findMax(float[] arr) {
        // An empty array reports 0 as its maximum, so callers cannot tell it apart from an array
        // whose largest value is 0.
        if (ArrayUtils2.isEmpty(arr)) {
            return 0;
        }
        float max = arr[0];
        for (int i = 1; i < arr.length; i++) {
            if (max < arr[i]) {
                max = arr[i];
            }
        }
        return max;
    }

    public static float[] buildGaussianKernel(int radius, float mu, float sigma) {
        // Holds only offsets 0 through radius, so radius 2 gives three entries for x = 0, 1, 2.
        // The values are not normalised to sum to 1.
        float[] kernel = new float[radius + 1];
        for (int x = 0; x <= radius; x++) {
            kernel[x] = gaussian(x, mu, sigma);
        }
        return kernel;
    }

    public static float gaussian(float x, float mu, float sigma) {
        return (float) (1d / (sigma * Math.sqrt(2 * Math.PI))
                * Math.exp(-(x - mu) * (x - mu) / (2 * sigma * sigma)));
    }

    public static float toStrokeWidth(float val) {
        // Linear in val, with 500 mapping to 15: 100 gives 3, and anything below one dp is raised
        // to minPixel.
        float strokeWidth = val / 500f * 15f;
        // 线宽不小于1dp
        return strokeWidth < minPixel ? minPixel : strokeWidth;
    }

    public static int roundedRatio(float ratio, float sum) {
        // Maps ratio as a share of sum onto 0..500, so 1 of 4 gives 125. With sum 0, a positive
        // ratio becomes Infinity and Math.round returns Integer.MAX_VALUE, while 0/0 is NaN and
        // rounds to 0.
        return Math.round(ratio * 500f / sum);
    }

    public static final int marginLarge = DensityUtils2.dp2px(30f);
    public static final int marginMedium = DensityUtils2.dp2px(20f);
    public static final int paddingWide = DensityUtils2.dp2px(50f);
    public static final int paddingMedium = DensityUtils2.dp2px(20f);
}
