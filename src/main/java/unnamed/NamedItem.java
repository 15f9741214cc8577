/*
 * Supplies the display text for a row in the spinner list through getName.
 */
package unnamed;

public interface NamedItem {
    String getName();
}
