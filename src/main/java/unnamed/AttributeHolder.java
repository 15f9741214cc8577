/*
 * Base attribute holder: applyAttribute keeps only "extra_", and each subclass override calls it
 * first.
 */
package unnamed;

public class AttributeHolder {
    private String extra;

    public String getExtra() {
        return this.extra;
    }

    public void applyAttribute(String name, String value) {
        // name must not be null, because name.equals throws a NullPointerException.
        if (name.equals("extra_")) {
            this.extra = value;
        }
    }
}
