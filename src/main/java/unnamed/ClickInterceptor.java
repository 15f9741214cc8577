package unnamed;

/**
 * Handed two values (an item and a position, or two counts) and answers with a result; a click
 * interceptor answers true when it has handled the click itself. apply may throw.
 */
public interface ClickInterceptor<A, B, R> {
    R apply(A a, B b) throws Exception;
}
