/*
 * Decodes a target link carried in a URL's query string and opens it. handleRedirect reads the td
 * parameter and URL-decodes it, then Base64-decodes it. With redirect type 1, the default, it
 * returns the Router's own result for the target. Any other type opens only http or https targets,
 * through the "/browser" route. It returns false when td is missing, the decoded target is empty,
 * or the target fits neither case.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class DeepLinkRedirect {

    private static int redirectTypeInApp = 1;

    public static boolean handleRedirect(Context context, String url) {
        Map<String, String> params = parseQueryParams(url);
        if (params == null || !params.containsKey("td")) {
            return false;
        }

        String targetUrl = null;
        int redirectType = redirectTypeInApp;
        try {
            String base64Url = params.get("td");
            // targetUrl is assigned before redirectType is parsed, so a missing or non-numeric
            // redirectType throws only after the target is decoded and leaves the type at 1.
            targetUrl = new String(Base64Codec.decode(URLDecoder.decode(base64Url), 0));
            redirectType = Integer.parseInt(params.get("redirectType"));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(targetUrl)) {
            return false;
        }

        if (redirectType == redirectTypeInApp) {
            return Router.getInstance().open(context, targetUrl);
        } else if (targetUrl.startsWith("http://") || targetUrl.startsWith("https://")) {
            Router.getInstance().open(context, new RouteRequest.Builder()
                    .setUrl("/browser")
                    .putParam("url", targetUrl)
                    .build());
            return true;
        }

        return false;
    }


    private static Map<String, String> parseQueryParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // Only the text between the first and second '?' is parsed: "a?b=1?c=2" yields just b=1,
        // and a URL without '?' gives null.
        String[] array = url.split("\\?");
        if (CollectionUtils3.isEmpty(array) || array.length < 2) {
            return null;
        }

        array = array[1].split("&");
        Map<String, String> result = new HashMap<>();
        for (String item: array) {
            // Limit 2 keeps any later '=' in the value, so "td=abc=" gives key td and value
            // "abc="; pairs without '=' are skipped, a repeated key keeps its last value, and
            // values are not URL-decoded here.
            String[] info = item.split("=", 2);
            if (info != null && info.length == 2) {
                result.put(info[0], info[1]);
            }
        }

        return result;
    }
}
