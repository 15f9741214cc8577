/*
 * Maps an "align" attribute to an int code: "center" gives 1, "right" gives 2, and any other
 * value, including "left" or null, gives 0.
 */
package unnamed;

public class AlignAttribute extends AttributeHolder {
    private int align = 0;

    public int getAlign() {
        return this.align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    @Override
    public void applyAttribute(String name, String value) {
        super.applyAttribute(name, value);
        if ("align".equals(name)) {
            int align2 = 0;
            if ("center".equals(value)) {
                align2 = 1;
            } else if ("right".equals(value)) {
                align2 = 2;
            }
            setAlign(align2);
        }
    }
}
