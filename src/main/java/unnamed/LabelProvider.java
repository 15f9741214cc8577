/*
 * Supplies position, text and visibility of a label for each index.
 */
package unnamed;

public interface LabelProvider {

    float getLabelX(int position);

    float getLabelY(int position);

    String getLabelText(int position);

    boolean isLabelVisible(int position);
}
