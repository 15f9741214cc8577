package unnamed;

/**
 * Notes a recite session's mode on its page, so the page's events carry it.
 */
public class ReciteStatistics {
    public static void record(PageUtils.TrackedPage page, Enum<?> mode) {
        PageTracker.addPageExtra(page, "recite_mode", mode.name());
    }
}
