package unnamed;

public class ErrorLogger {
  public static void logAndReport(String topic) {
    // Records the event first, then asks RemoteLogger to flush the same topic.
    EventTracker.getInstance().onCustomEvent(topic);
    RemoteLogger.flushTopic(topic);
  }
}
