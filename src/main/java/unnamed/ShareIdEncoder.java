package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Makes a report's share id safe as one path segment of the share URL.
 */
public class ShareIdEncoder {

    /** URL-encodes shareId as UTF-8; null gives "". */
    public static String encode(String shareId) {
        if (shareId == null) {
            return "";
        }
        try {
            return URLEncoder.encode(shareId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return shareId;
        }
    }
}
