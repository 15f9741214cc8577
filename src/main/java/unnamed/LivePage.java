package unnamed;

/**
 * Marks a screen that shows a live room (as against its replay).
 */
public interface LivePage {
}
