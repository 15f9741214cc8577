package unnamed;

/**
 * A callback taking one value. It is also an RxJava consumer, so it can be handed to subscribe,
 * but its own accept throws no checked exception, so callers call it directly.
 */
public interface Consumer<T> extends io.reactivex.functions.Consumer<T> {
    @Override
    void accept(T t);
}
