/*
 * Callback contract that adds start, value and finish notifications to ResultListener.
 */
package unnamed;

public interface ValueCallback2<T> extends ResultListener<T> {
    void onFinish();

    void onStart();

    void onValue(T t);
}
