/*
 * Keeps the value of an "id" attribute. getId returns null until one arrives, and "id_" is not
 * read.
 */
package unnamed;

public class IdAttribute extends AttributeHolder {
    private String id;

    public String getId() {
        return this.id;
    }

    @Override
    public void applyAttribute(String name, String value) {
        super.applyAttribute(name, value);
        if ("id".equals(name)) {
            this.id = value;
        }
    }
}
