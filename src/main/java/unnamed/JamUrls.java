/*
 * Builds jam endpoint URLs on shenlunUrl; for uv 7, the version URL ends in
 * "/jams/VersionLabelJams?uv=7".
 */
package unnamed;

public class JamUrls extends ShenlunBaseUrls {
    public static String getEnrollListUrl() {
        return String.format("%s/jams/enrollList", shenlunUrl);
    }

    public static String getVersionLabelUrl(long uv) {
        return String.format("%s/jams/VersionLabelJams?uv=%s", shenlunUrl, uv);
    }
}
