/*
 * Gives callers a PageBitmapCache through getModel.
 */
package unnamed;

public interface ModelProvider {
    PageBitmapCache getModel();
}
