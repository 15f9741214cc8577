/*
 * Abstract interpolation over sampled x values, where each sample holds a vector of y values.
 * create chooses the implementation by curve type: 0 gives MonotoneCubicInterpolator, 2 gives
 * ConstantSpline and any other value gives TableInterpolator. createWithKnots builds a KnotSpline
 * from integer knot data. Callers read one component with valueAt, the whole vector with getValues
 * or getFloatValues, and slopes with derivativeAt or getDerivatives.
 */
package unnamed;

public abstract class SplineFunction {

    public static SplineFunction create(int curveType, double[] xValues, double[][] yValues) {
        // a single sample always yields a constant function
        if (xValues.length == 1) {
            curveType = 2;
        }
        switch (curveType) {
            case 0:
                return new MonotoneCubicInterpolator(xValues, yValues);
            case 2:
                return new ConstantSpline(xValues[0], yValues[0]);
            default:
                return new TableInterpolator(xValues, yValues);
        }

    }

    public static SplineFunction createWithKnots(int[] c, double[] values, double[][] fValues) {
        return new KnotSpline(c, values, fValues);
    }

    public abstract double valueAt(double x, int k);

    public abstract void getValues(double x, double[] vector);

    public abstract void getFloatValues(double x, float[] vector);

    public abstract double[] getKnots();

    /**
     * Returns the first sample's vector for every x and zero for every slope. Its only knot is
     * that sample's x.
     */
    static class ConstantSpline extends SplineFunction {
        double[] constantValues;
        double constantValue;

        ConstantSpline(double x, double[] values) {
            constantValue = x;
            constantValues = values;
        }

        @Override
        public void getValues(double x, double[] vector) {
            // constantValues.length entries are copied, so the target array must be at least that
            // long.
            System.arraycopy(constantValues, 0, vector, 0, constantValues.length);
        }

        @Override
        public void getFloatValues(double x, float[] vector) {
            // The target array also needs at least constantValues.length slots, and each value is
            // narrowed to float.
            for (int i = 0; i < constantValues.length; i++) {
                vector[i] = (float) constantValues[i];
            }
        }

        @Override
        public double valueAt(double x, int k) {
            return constantValues[k];
        }

        @Override
        public void getDerivatives(double x, double[] dv) {
            for (int i = 0; i < constantValues.length; i++) {
                dv[i] = 0;
            }
        }

        @Override
        public double[] getKnots() {
            return new double[]{constantValue};
        }

        @Override
        public double derivativeAt(double timePoint, int valueIndex) {
            return 0;
        }
    }

    public abstract double derivativeAt(double timePoint, int valueIndex);

    public abstract void getDerivatives(double x, double[] dv);
}
