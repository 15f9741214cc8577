/*
 * Reads an id, a color and a style name from attributes whose keys end in an underscore, except
 * that a bare "id" is also accepted.
 */
package unnamed;

public class ColorStyleAttribute extends AttributeHolder {
    private int color;
    /**
     * Stays "default" until a "style_" attribute arrives, and that value is stored unparsed.
     */
    private String style = "default";
    private String id;

    /** The element's "id" (the float notes are found by it, as UbbScrollHelper and the manual answer view do). */
    public String getId() {
        return id;
    }

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getStyle() {
        return this.style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    @Override
    public void applyAttribute(String key, String value) {
        super.applyAttribute(key, value);
        // Either "id" or "id_" sets the id, so when both are present the one applied last wins.
        if ("id".equals(key) || "id_".equals(key)) {
            this.id = value;
        }
        // Only "color_" (c = 0) and "style_" (c = 1) change c, so a plain "color" or "style" is
        // ignored here.
        char c = 65535;
        int hashCode = key.hashCode();
        if (hashCode != -1354842788) {
            if (hashCode == -891774770 && key.equals("style_")) {
                c = 1;
            }
        } else if (key.equals("color_")) {
            c = 0;
        }
        if (c == 0) {
            setColor(ColorParser.parseColor(value));
        } else if (c == 1) {
            setStyle(value);
        }
    }
}
