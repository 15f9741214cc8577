package unnamed;

/** Deep copies of data objects, made by writing them to JSON and reading them back. */
public class ObjectCopier {

    public static <T> T copy(T source, Class<T> type) {
        return JsonUtils3.fromJson(JsonUtils3.toJson(source), type);
    }
}
