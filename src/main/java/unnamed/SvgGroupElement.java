/*
 * Element subclass that adds no fields or behaviour to SvgElement.
 */
package unnamed;

public class SvgGroupElement extends SvgElement {
}
