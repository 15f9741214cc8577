package unnamed;

/**
 * Marks the screen that remote-controls a DLNA renderer.
 */
public interface ControlCallback {
}
