package unnamed;

/**
 * An item that shows itself by a short description (its name in a list).
 */
public interface Describable {
    String getDesc();
}
