/*
 * Adds no members of its own to Exposable; it only gives that contract a separate type name.
 */
package unnamed;

public interface LoadMoreCallback extends Exposable {
}
