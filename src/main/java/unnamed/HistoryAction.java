package unnamed;

/** A sale centre's history list; see {@link HistoryProvider}. */
public interface HistoryAction<T> extends HistoryProvider<T> {
}
