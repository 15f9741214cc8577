package unnamed;

/**
 * A screen (activity, fragment or dialog) that names the broadcasts it listens to.
 */
public interface ActivityContainer {
    BroadcastRegistry createBroadcastRegistry();
}
