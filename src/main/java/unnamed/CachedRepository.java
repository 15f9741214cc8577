/*
 * Repository base type that adds nothing to BaseHelper; the singleton repositories in this package
 * extend it.
 */
package unnamed;

public class CachedRepository extends BaseHelper {
}
