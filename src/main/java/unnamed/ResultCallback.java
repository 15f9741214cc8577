/*
 * Callback through which a page load reports its item list or its failure.
 */
package unnamed;

import java.util.List;

public interface ResultCallback<T> {
  void onSuccess(List<T> list);
  void onError(Throwable error);
}
