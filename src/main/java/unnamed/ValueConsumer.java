/*
 * Single-method callback that receives a value and returns nothing.
 */
package unnamed;

public interface ValueConsumer<T> {
    void accept(T value);
}
