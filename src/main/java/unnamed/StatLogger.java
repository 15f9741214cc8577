package unnamed;

/**
 * The event tracker under the name some callers know it by; all members live in EventTracker.
 */
public abstract class StatLogger extends EventTracker {
}
