/*
 * Attribute holder with no keys of its own; only "extra_" is stored.
 */
package unnamed;

public class PlainAttribute extends AttributeHolder {
}
