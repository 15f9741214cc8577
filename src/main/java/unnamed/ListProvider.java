package unnamed;

/** A sale centre's history list; see {@link HistoryProvider}. */
public interface ListProvider<T> extends HistoryProvider<T> {
}
