/*
 * Appends a provider's parameters to a URL as a query, encoding each value with UrlUtils.encode
 * but writing keys as given.
 */
package unnamed;

import java.util.List;

public class UrlBuilder {
    /**
     * A '?' always precedes the first pair, so url should carry no query. Null params or an empty
     * list return url unchanged.
     */
    public static String buildUrl(String url, ParamsProvider params) {
        StringBuilder builder = new StringBuilder();
        builder.append(url);

        if (params != null) {
            List<? extends KeyValue> paramList = params.listParams();
            boolean beginning = true;
            for (KeyValue param : paramList) {
                if (beginning) {
                    builder.append("?");
                    beginning = false;
                } else {
                    builder.append("&");
                }

                builder.append(param.getKey());
                builder.append("=");
                builder.append(UrlUtils.encode(param.getValue()));
            }
        }

        return builder.toString();
    }
}
