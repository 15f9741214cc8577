/*
 * Functional interface that produces a value on demand, taking no input.
 */
package unnamed;

@FunctionalInterface
public interface ValueSupplier<T> {
    T get();
}
