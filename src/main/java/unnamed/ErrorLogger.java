package unnamed;

import android.util.Log;

public class ErrorLogger {
  public static void logAndReport(String topic) {
    // Records the event first, then asks RemoteLogger to flush the same topic.
    EventTracker.getInstance().onCustomEvent(topic);
    RemoteLogger.getInstance().flushTopic(topic);
  }

  /** Logs the failure under the tag, with its message and stack trace. */
  public static void logError(String tag, String message, Throwable throwable) {
    Log.e(tag, message, throwable);
  }

  /** Logs the failure under the tag: a text as it is, any other object by its class name. */
  public static void logError(Object tag, Throwable throwable) {
    String name = tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
    Log.e(name, String.valueOf(throwable.getMessage()), throwable);
  }

  /** A debug line under the tag: a text as it is, any other object by its class name. */
  public static void logDebug(Object tag, String message) {
    Log.d(tag instanceof String ? (String) tag : tag.getClass().getSimpleName(), message);
  }
}
