/*
 * Gives a request manager and activity state, and registers or unregisters classes.
 */
package unnamed;

public interface ClassRegistry {
  RequestManager getRequestManager();
  boolean isActivityDestroyed();
  void register(Class clz);
  void unregister(Class clz);
}
