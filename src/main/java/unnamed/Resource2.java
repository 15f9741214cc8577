/*
 * Wraps a result with a Status, data and a message. success keeps the data with an empty message,
 * error keeps only the message, and start has neither. The fields are public and mutable.
 */
package unnamed;

import com.vallenix.android.zhaojiao.common.utils.Status;

public class Resource2<T> {
    public Status status;

    public T data;

    public String message;

    public Resource2(Status status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource2<T> success(T data) {
        return new Resource2<>(Status.Success, data, "");
    }

    public static <T> Resource2<T> error(String msg) {
        return new Resource2<>(Status.Error, null, msg);
    }

    public static <T> Resource2<T> start() {
        return new Resource2<T>(Status.Start, null, "");
    }
}
