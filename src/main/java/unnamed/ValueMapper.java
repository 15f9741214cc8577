/*
 * Single-method function that maps an input item to an output.
 */
package unnamed;

public interface ValueMapper<I, O> {
    O apply(I item);
}
