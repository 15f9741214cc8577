/*
 * Holds two ints that change only through the setters. With no applyAttribute override, every
 * attribute except "extra_" is ignored.
 */
package unnamed;

public class IntPairAttribute extends AttributeHolder {
    private int first;
    private int second;

    public int getFirst() {
        return this.first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return this.second;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
