/*
 * Parses the "color" and "background-color" attributes into color ints through ColorParser; other
 * keys reach only AttributeHolder.
 */
package unnamed;

public class ColorAttribute extends AttributeHolder {
    private int backgroundColor;
    private int color;
    private final int unsetColor = -1;

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * A stored 0, whether never set or parsed as 0, is reported as unsetColor (-1).
     */
    public int getBackgroundColor() {
        int i = this.backgroundColor;
        return i == 0 ? this.unsetColor : i;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public void applyAttribute(String key, String value) {
        super.applyAttribute(key, value);
        // c stays 65535 unless key equals "color" (c = 0) or "background-color" (c = 1). The hash
        // test only decides which equals check runs.
        char c = 65535;
        int hashCode = key.hashCode();
        if (hashCode != 94842723) {
            if (hashCode == 605322756 && key.equals("background-color")) {
                c = 1;
            }
        } else if (key.equals("color")) {
            c = 0;
        }
        if (c == 0) {
            setColor(ColorParser.parseColor(value));
        } else if (c == 1) {
            setBackgroundColor(ColorParser.parseColor(value));
        }
    }
}
