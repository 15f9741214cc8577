package unnamed;

/**
 * Holds a single string that can only be written here.
 */
public class TextHolder {
    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
