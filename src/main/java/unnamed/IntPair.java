/*
 * Holds two public mutable int fields and has no behaviour of its own.
 */
package unnamed;

public class IntPair {
    public int first;
    public int second;
}
