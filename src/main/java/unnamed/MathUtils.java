/*
 * Bounds a float to [min, max]; NaN fails both comparisons and comes back unchanged.
 */
package unnamed;

class MathUtils {
    static float clamp(float value, float min, float max) {
        if (value < min) {
            value = min;
        } else if (value > max) {
            value = max;
        }
        return value;
    }
}
