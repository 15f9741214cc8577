/*
 * Mutable holder for a label, its value and an int style code.
 */
package unnamed;

public class LabelValueItem {
    public String label;
    public String value;
    public int style;
}
