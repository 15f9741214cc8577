/*
 * Callback with one argument-free hook for starting or resuming.
 */
package unnamed;

public interface ResumeListener {
  void onStartOrResume();
}
