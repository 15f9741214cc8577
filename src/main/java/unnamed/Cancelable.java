/*
 * Lets a caller ask whether an operation was cancelled, and cancel it.
 */
package unnamed;

/**
 * 可取消的
 */
public interface Cancelable<R> {

  /**
   * 请求是否被取消
   */
  boolean isCancelled();

  void cancel();
}
