package unnamed;

/** A sale centre's history list; see {@link HistoryProvider}. */
public interface SaleHistoryAction<T> extends HistoryProvider<T> {
}
