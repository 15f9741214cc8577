package unnamed;

/** View lookups of the {@code *_ViewBinding} classes, the same as {@link ViewFinder}. */
public final class qx extends ViewFinder {

    private qx() {
    }
}
