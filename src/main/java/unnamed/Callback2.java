package unnamed;

/**
 * A callback that is handed one value and answers with a result; the same shape as {@link ValueMapper}.
 */
public interface Callback2<I, O> extends ValueMapper<I, O> {
}
