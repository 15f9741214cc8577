/*
 * Builds endpoint URLs by appending /pdpg/categories or /constData to the inherited shenlunUrl
 * base.
 */
package unnamed;

public class KeypointUrls extends ShenlunBaseUrls {

    public static String getCategoriesUrl() {
        return String.format("%s/pdpg/categories", shenlunUrl);
    }

    public static String getConstDataUrl() {
        return String.format("%s/constData", shenlunUrl);
    }

}
