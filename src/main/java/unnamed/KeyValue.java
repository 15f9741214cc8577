package unnamed;

/**
 * One named value of a request, e.g. a form or query parameter.
 */
public interface KeyValue {
    String getKey();

    String getValue();
}
