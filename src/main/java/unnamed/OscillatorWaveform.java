/*
 * Models an oscillator whose values in periods vary over normalised time 0..1 as a
 * piecewise-linear curve through points sorted by position. The accumulated area under that curve
 * is used as phase to evaluate a waveform and its slope. addPoint inserts a point in order and
 * replaces integral with a zeroed array, so recompute must run before integrate, value or
 * derivative. setShape selects the waveform formula that value and derivative apply.
 */
package unnamed;

import java.util.Arrays;

public class OscillatorWaveform {
    public static String NAME = "Oscillator";
   /**
    * Holds one value per entry in positions, at the same index.
    */
   float[] periods;
    /**
     * Kept sorted ascending, because binarySearch in addPoint, integrate and interpolate relies on
     * that order.
     */
    double[] positions;
    /**
     * Selects a case in value and derivative. 0 and any value without its own case give the sine
     * form.
     */
    int shape;

    public String toString() {
        return "pos =" + Arrays.toString(positions) + " period=" + Arrays.toString(periods);
    }

    public void setShape(int s) {
        shape = s;
    }

    public OscillatorWaveform() {
        periods =  new float[0];
        positions =  new double[0];
    }


    public void addPoint(double x, float y) {
        int n, j, pos;

        n = this.periods.length + 1;
        // When x is absent, binarySearch returns -(insertion point) - 1: positions [0, 1] and x
        // 0.5 give -2, so pos becomes 1. A duplicate x is inserted in front of the existing equal
        // entry.
        pos = Arrays.binarySearch(this.positions, x);
        if (pos < 0)
            pos = -pos - 1;
        this.positions = Arrays.copyOf(this.positions, n);
        this.periods = Arrays.copyOf(this.periods, n);
        integral = new double[n];
        // Runs from the top down, so each entry is copied up one slot before it is overwritten.
        for (j = n - 1; j > pos; j--) { // Shift positions from new position up
            this.positions[j] = this.positions[j - 1];
            this.periods[j] = this.periods[j - 1];
        }
        this.positions[pos] = x;    // And finally set new point
        this.periods[pos] = y;
        computed = false;
    }

    double[] integral;
    double twoPi = 2.0 * Math.PI;
    private boolean computed = false;

    public void recompute() {
        int i;
        float t;
        double oldTotal, newTotal;

        oldTotal = 0.0;
        for (i = 0; i < periods.length; i++) {
            oldTotal += periods[i];
        }
        newTotal = 0.0;
        // newTotal is the trapezoid area under the curve, while oldTotal is the plain sum of the
        // values.
        for (i = 1; i < periods.length; i++) {
            t = (periods[i - 1] + periods[i]) / 2.0f;
            newTotal += (positions[i] - positions[i - 1]) * t;
        }
        // Scales every value so the area equals the old sum: positions 0,1 with values 2,2 give
        // oldTotal 4 and area 2, so the values become 4,4.
        for (i = 0; i < periods.length; i++) {
            periods[i] *= oldTotal / newTotal;
        }
        integral[0] = 0.0;
        // integral[i] is the cumulative trapezoid area from the first position up to positions[i].
        for (i = 1; i < periods.length; i++) {
            t = (periods[i - 1] + periods[i]) / 2.0f;
            integral[i] = integral[i - 1] + (positions[i] - positions[i - 1]) * t;
        }
        computed = true;
    }

    double integrate(double x) {
        double y;
        double slope, delta;
        int i;

        // Time is clamped to the range 0..1.
        if (x < 0.0) {
            x = 0.0;
        }
        else if (x > 1.0) {
            x = 1.0;
        }
        i = Arrays.binarySearch(positions, x);
        // An exact match at index 0 gives phase 0. Between two points, the result is the area up
        // to the previous point plus the exact area of the linear segment from that point to x.
        if (i <= 0) {
            if (i == 0) {
                y = 0.0;
            }
            else {
                i = -i - 1;
                slope = (periods[i] - periods[i - 1]) / (positions[i] - positions[i - 1]);
                y = integral[i - 1] + (periods[i - 1] -
                        slope * positions[i - 1]) *
                        (x - positions[i - 1]) +
                        (slope * (x * x - positions[i - 1] * positions[i - 1])) / 2.0;
            }
        }
        else {
            // An exact match gives the stored area, except at the last position, which reports
            // 1.0.
            y = (i < positions.length - 1) ? integral[i] : 1.0;
        }
        return y;
    }

    public double value(double time) {
        double w = 0.0;
        switch (shape) {
            // Sine of 2π times the phase; one whole unit of phase is one cycle.
            default:
                w = Math.sin(twoPi * integrate(time));
                break;
            case 3:
                // Sawtooth rising from -1 to 1 each cycle: phase 0.25 gives (1.5 % 2) - 1 = 0.5.
                // Shape 4 is the same ramp falling.
                w = ((integrate(time) * 2.0 + 1.0) % 2.0) - 1.0;
                break;
            case 4:
                w = 1.0 - (integrate(time) * 2.0 + 1.0) % 2.0;
                break;
            case 5:
                w = Math.cos(twoPi * integrate(time));
                break;
            case 1:
                // Square wave: +1 for the first half of each cycle and -1 for the second, with 0
                // exactly at the midpoint.
                w = Math.signum(0.5 - integrate(time) % 1.0);
                break;
            case 2:
                w = 1.0 - Math.abs(((integrate(time) * 4.0) + 1.0) % 4.0 - 2.0);
                break;
            case 6:
                double t = 1.0 - Math.abs((integrate(time) * 4.0) % 4.0 - 2.0);
                w = 1.0 - t * t;
                break;
        }

        return w;
    }

    double interpolate(double x) {
        double y;
        double slope;
        int i;

        if (x <= 0.0) {
            // Time is clamped just inside 0..1 so that the ends fall between points.
            x = 1.0e-5;
        }
        else if (x >= 1.0) {
            x = 0.999999;
        }
        i = Arrays.binarySearch(positions, x);
        // Any exact match on a stored position returns 0.
        if (i > 0) {
            y = 0.0;
        }
        else if (i == 0) {
            y = 0.0;
        }
        else {
            i = -i - 1;
            // Between two points, the linear segment is evaluated at x, giving the curve's value
            // at that time.
            slope = (periods[i] - periods[i - 1]) / (positions[i] - positions[i - 1]);
            y = periods[i - 1] - slope * positions[i - 1] + x * slope;
        }
        return y;
    }

    public double derivative(double time) {
        double w = 0.0;
        switch (shape) {
            default:
                // Chain rule: the slope of sin(2π·phase) is 2π times the phase rate (the
                // interpolated value) times cos(2π·phase).
                w = twoPi * interpolate(time) * Math.cos(twoPi * integrate(time));
                break;
            case 3:
                w = interpolate(time) * 2;
                break;
            case 4:
                w = -interpolate(time) * 2;
                break;
            case 5:
                w = -twoPi * interpolate(time) * Math.sin(twoPi * integrate(time));
                break;
            case 1:
                // The square wave is flat between its jumps, so its slope is taken as 0.
                w = 0.0;
                break;
            case 2:
                w = interpolate(time) * 4.0 * Math.signum(((integrate(time) * 4) + 3) % 4 - 2);
                break;
            case 6:
                w =  interpolate(time) * 8.0 * (1.0 - Math.abs((integrate(time) * 4.0) % 4.0 - 2.0)) * Math.signum((integrate(time) * 4.0) % 4.0 - 2.0);
                break;
        }
        return w;
    }

}
