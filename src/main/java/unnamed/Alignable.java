/*
 * Baseline hooks for row alignment; defaults ignore setting and return zero.
 */
package unnamed;

public interface Alignable {
    default void setBaseline(int baseline) {
    }

    default int getBaseline() {
        return 0;
    }
}
