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
}
