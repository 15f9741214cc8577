package unnamed;

/**
 * Implements a monotone cubic spline function for predefined knots.
 */
public class MonotoneCubicInterpolator extends SplineFunction {
    /**
     * Knots of the spline
     */
    private double[] knots;

    /**
     * Values for every knot and dimension.
     */
    private double[][] values;

    /**
     * Tangents of the hermite curves.
     */
    private double[][] tangents;

    /**
     * Creates a spline function with the given knots and values to interpolate.
     * @param knots - Must be strict monotonically increasing must be at least two long.
     * @param values - One list of parameters for every knot. Must consist of equal number of parameter vectors than nodes.
     */
    public MonotoneCubicInterpolator(double[] knots, double[][] values) {
        // values must hold one row per knot, each row as long as row 0, since the dimension count
        // d is read from row 0 only.
        super();

        // Initialize variables
        final int n = knots.length;
        final int d = values[0].length;
        final double[][] slopes = new double[n - 1][d];
        final double[][] tangents = new double[n][d];

        // Get consecutive differences and slopes
        for(int d1 = 0; d1 < d; d1++) {
            for(int i = 0; i < n - 1; i++) {
                double dx = knots[i + 1] - knots[i];
                // Knots must strictly increase, because a zero dx gives an infinite or NaN slope.
                // Example: knots 0, 1, 3 with values 0, 2, 4 give slopes 2 and 1.
                slopes[i][d1] = (values[i + 1][d1] - values[i][d1]) / dx;

                // Initialize tangents as the mean of the slopes.
                if(i == 0) {
                    // The first knot has only one neighbouring interval, so its tangent is that
                    // interval's slope (2 in the example).
                    tangents[i][d1] = slopes[i][d1];
                }
                else {
                    // In the example the middle tangent is (2 + 1) / 2 = 1.5.
                    tangents[i][d1] = (slopes[i - 1][d1] + slopes[i][d1]) * 0.5d;
                }
            }
            // The last knot likewise takes the last slope (1 in the example). This index needs at
            // least two knots.
            tangents[n - 1][d1] = slopes[n - 2][d1];
        }

        // Update the tangents to preserve monotonicity.
        for(int i = 0; i < n - 1; i++) {
            for(int d1 = 0; d1 < d; d1++) {
                // A flat interval pins both end tangents to zero so the curve stays flat there.
                // Intervals run left to right and tangent i + 1 is shared with the next interval,
                // so a later interval may change it again.
                if(slopes[i][d1] == 0) {
                    tangents[i][d1] = 0;
                    tangents[i + 1][d1] = 0;
                }
                else {
                    // alpha and beta give each end tangent as a multiple of the secant slope, so
                    // the test below does not depend on the slope's scale.
                    double alpha = tangents[i][d1] / slopes[i][d1];
                    double beta = tangents[i + 1][d1] / slopes[i][d1];
                    double hypot = Math.hypot(alpha, beta);
                    // Only when the vector (alpha, beta) is longer than 3 are both tangents scaled
                    // so its length becomes 3. Example: alpha = beta = 7 gives hypot about 9.9 and
                    // s about 0.30, so both ratios drop to about 2.12.
                    if(hypot > 3) {
                        double s = 3 / hypot;
                        tangents[i][d1] = s * alpha * slopes[i][d1];
                        tangents[i + 1][d1] = s * beta * slopes[i][d1];
                    }
                }
            }

        }
        // The arrays are kept by reference, so later changes to the caller's knots or values alter
        // this spline, while the tangents computed above stay as they are.
        this.knots = knots;
        this.values = values;
        this.tangents = tangents;
    }

    @Override
    public void getValues(final double t, double[] values) {
        final double[] knots = this.knots;
        final int n = knots.length;
        // The output array needs at least d entries. Outside the knot range the end values are
        // returned as they are, so the curve is constant there.
        final int d = this.values[0].length;

        // Handle the boundary cases.
        if (t <= knots[0]) {
            for (int i = 0; i < d; i++) {
                values[i] = this.values[0][i];
            }
            return;
        }
        if (t >= knots[n - 1]) {
            for (int i = 0; i < d; i++) {
                values[i] = this.values[n - 1][i];
            }
            return;
        }
        // Find the index 'i' of the last point with smaller x.
        // We know this will be within the spline due to the boundary tests.
        for (int i = 0; i < n - 1; i++) {
            // exact values for low x
            if (t == knots[i]) {
                // The interpolation below follows this write and returns the same y0 at s = 0.
                for (int d1 = 0; d1 < d; d1++) {
                    values[d1] = this.values[i][d1];
                }
            }
            if (t < knots[i + 1]) {
                // t is in [xs(i), xs(i + 1)).
                double h = knots[i + 1] - knots[i];
                // s is the position within the interval, in [0, 1). Example: knots 1 and 3 with t
                // = 2 give h = 2 and s = 0.5.
                double s = (t - knots[i]) / h;

                for (int d1 = 0; d1 < d; d1++) {
                    double y0 = this.values[i][d1];
                    double y1 = this.values[i + 1][d1];
                    double m0 = this.tangents[i][d1];
                    double m1 = this.tangents[i + 1][d1];
                    // h is passed so the tangents, given per unit of t, are scaled to per unit of
                    // s.
                    double y = hermite(h, s, y0, y1, m0, m1);
                    values[d1] = y;
                }
                return;
            }
        }
        // Shouldn't be possible to get here due to the boundary tests.
    }

    @Override
    public void getFloatValues(final double t, float[] values) {
        final double[] knots = this.knots;
        final int n = knots.length;
        // Same steps as getValues, with each result narrowed to float.
        final int d = this.values[0].length;

        // Handle the boundary cases.
        if (t <= knots[0]) {
            for (int i = 0; i < d; i++) {
                values[i] = (float) this.values[0][i];
            }
            return;
        }
        if (t >= knots[n - 1]) {
            for (int i = 0; i < d; i++) {
                values[i] = (float) this.values[n - 1][i];
            }
            return;
        }
        // Find the index 'i' of the last point with smaller x.
        // We know this will be within the spline due to the boundary tests.
        for (int i = 0; i < n - 1; i++) {
            // exact values for low x
            if (t == knots[i]) {
                for (int d1 = 0; d1 < d; d1++) {
                    values[d1] = (float) this.values[i][d1];
                }
            }
            if (t < knots[i + 1]) {
                // t is in [xs(i), xs(i + 1)).
                double h = knots[i + 1] - knots[i];
                double s = (t - knots[i]) / h;

                for (int d1 = 0; d1 < d; d1++) {
                    double y0 = this.values[i][d1];
                    double y1 = this.values[i + 1][d1];
                    double m0 = this.tangents[i][d1];
                    double m1 = this.tangents[i + 1][d1];
                    double y = hermite(h, s, y0, y1, m0, m1);
                    values[d1] = (float) y;
                }
                return;
            }
        }
        // Shouldn't be possible to get here due to the boundary tests.
    }

    @Override
    public double valueAt(final double t, int dimension) {
        final double[] knots = this.knots;
        // dimension must be below the row length of values.
        final int n = knots.length;

        // Handle the boundary cases.
        if (t <= knots[0]) {
            return this.values[0][dimension];
        }
        if (t >= knots[n - 1]) {
            return this.values[n - 1][dimension];
        }
        // Find the index 'i' of the last point with smaller x.
        // We know this will be within the spline due to the boundary tests.
        for (int i = 0; i < n - 1; i++) {
            // exact values for low x
            if (t == knots[i]) {
                return this.values[i][dimension];
            }
            if (t < knots[i + 1]) {
                // t is in [xs(i), xs(i + 1)).
                double h = knots[i + 1] - knots[i];
                double s = (t - knots[i]) / h;

                double y0 = this.values[i][dimension];
                double y1 = this.values[i + 1][dimension];
                double m0 = this.tangents[i][dimension];
                double m1 = this.tangents[i + 1][dimension];
                return hermite(h, s, y0, y1, m0, m1);
            }
        }

        // Shouldn't be possible to get here due to the boundary tests.
        return 0;
    }

    @Override
    public void getDerivatives(double t, double[] values) {
        final double[] knots = this.knots;
        final int n = knots.length;
        final int d = this.values[0].length;

        // Clamp 't' to the domain, if required.
        if (t <= knots[0]) {
            // Unlike getValues, a t outside the range is clamped rather than answered with a
            // constant, so the result is the tangent at the first or last knot.
            t = knots[0];
        } else {
            if (t >= knots[n - 1]) {
                t = knots[n - 1];
            }
        }

        int i = 0;
        // Find the index 'i' of the last point with smaller x.
        // We know this will be within the spline due to the boundary tests.
        for (; i < n - 1; i++) {
            // The <= picks the left interval for t on an interior knot. There s = 1 and the result
            // is that knot's tangent, the same as from the right, because both intervals share it.
            if (t <= knots[i + 1]) {
                double h = knots[i + 1] - knots[i];
                double s = (t - knots[i]) / h;

                for (int d1 = 0; d1 < d; d1++) {
                    double y0 = this.values[i][d1];
                    double y1 = this.values[i + 1][d1];
                    double m0 = this.tangents[i][d1];
                    double m1 = this.tangents[i + 1][d1];
                    // hermiteDerivative gives dy/ds, and dividing by h turns it into dy/dt.
                    // Example: h = 2 and dy/ds = 4 give 2.
                    double y = hermiteDerivative(h, s, y0, y1, m0, m1) / h;
                    values[d1] = y;
                }
                return;
            }
        }
    }

    @Override
    public double derivativeAt(double t, int dimension) {
        final double[] knots = this.knots;
        final int n = knots.length;

        // Clamp 't' to the domain, if required.
        if (t < knots[0]) {
            // This uses < where getDerivatives uses <=. A t equal to the first knot gives the same
            // result either way.
            t = knots[0];
        } else {
            if (t >= knots[n - 1]) {
                t = knots[n - 1];
            }
        }

        // Find the index 'i' of the last point with smaller x.
        // We know this will be within the spline due to the boundary tests.
        for (int i = 0; i < n - 1; i++) {
            if (t <= knots[i + 1]) {
                double h = knots[i + 1] - knots[i];
                double s = (t - knots[i]) / h;

                double y0 = this.values[i][dimension];
                double y1 = this.values[i + 1][dimension];
                double m0 = this.tangents[i][dimension];
                double m1 = this.tangents[i + 1][dimension];
                return hermiteDerivative(h, s, y0, y1, m0, m1) / h;
            }
        }

        // Shouldn't be possible to get here due to the clamping above.
        return 0;
    }

    /**
     * Method with each factor of the cubic hermite function.
     */
    private static double hermite(double h, double s, double y0, double y1,
                                  double m0, double m1) {
        // Expanded Hermite basis: y0 (2s^3 - 3s^2 + 1) + h m0 (s^3 - 2s^2 + s) + y1 (-2s^3 + 3s^2)
        // + h m1 (s^3 - s^2). It returns y0 at s = 0 and y1 at s = 1.
        double s2 = s * s;
        double s3 = s2 * s;
        double threeS2 = 3 * s2;
        double hm1 = h * m1;
        double hm0 = h * m0;
        return -2 * s3 * y1 + threeS2 * y1 + s3 * 2 * y0 - threeS2 * y0 + y0 + hm1 * s3 + s3 * hm0 - hm1 * s2
                - h * 2 * m0 * s2 + hm0 * s;
    }

    /**
     * Method with each factor of the derivative of the cubic hermite function
     * to s.
     */
    private static double hermiteDerivative(double h, double s, double y0,
                                            double y1, double m0, double m1) {
        // Term-by-term derivative of hermite with respect to s. It returns h m0 at s = 0 and h m1
        // at s = 1.
        double s2 = s * s;
        double sixS = s * 6;
        double threeH = 3 * h;
        return -6 * s2 * y1 + sixS * y1 + 6 * s2 * y0 - sixS * y0 + threeH * m1 * s2 + threeH * m0 * s2
                - 2 * h * m1 * s - 4 * h * m0 * s + h * m0;
    }

    @Override
    public double[] getKnots() {
        // Returns the stored array itself, so changing it alters the spline.
        return knots;
    }
}
