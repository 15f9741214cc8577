package unnamed;

/**
 * A call back with one value and a result, e.g. a tapped row handed to the page that shows it.
 */
public interface Callback<T, R> {
    R apply(T t);
}
