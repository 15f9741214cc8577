package unnamed;

/**
 * A function of one value. It is also an RxJava function, so it can be handed to map and flatMap,
 * but its own apply throws no checked exception, so callers call it directly.
 */
public interface Function<T, R> extends io.reactivex.functions.Function<T, R>, Callback<T, R> {
    @Override
    R apply(T t);
}
