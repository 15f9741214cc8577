package unnamed;

/** Turns a value into another (a row position into whether it was deleted, a popup into its content). */
public interface Converter2<T, R> {
    R apply(T value);
}
