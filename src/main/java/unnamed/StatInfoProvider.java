/*
 * Lets an activity report its own stat type and ids; StatTracker prefers this over class
 * registration whenever the result is not null.
 */
package unnamed;

public interface StatInfoProvider {
    StatTarget getStatInfo();
}
