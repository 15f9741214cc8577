/*
 * Holds a drawable id parsed from the "drawable-id" attribute; it is 0 until set.
 */
package unnamed;

public class DrawableAttribute extends AttributeHolder {
    private int drawableId;

    public int getDrawableId() {
        return this.drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    @Override
    public void applyAttribute(String name, String value) {
        super.applyAttribute(name, value);
        if ("drawable-id".equals(name)) {
            try {
                // A non-numeric value is logged and leaves the previous id in place.
                setDrawableId(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }
}
