/*
 * A value source whose get may throw any Exception; ApiHelper.fromSupplier turns that into an
 * Observable error.
 */
package unnamed;

public interface Supplier<T> {
    T get() throws Exception;
}
