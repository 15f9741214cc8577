package unnamed;

/**
 * Lets a caller switch answer input on or off on a view.
 */
public interface Editable2 {
    void setEditable(boolean v);
}
