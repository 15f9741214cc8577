/*
 * Callback with one argument-free hook for a pause event.
 */
package unnamed;

public interface PauseListener {
  void onPause();
}
