/*
 * Edits URL query strings as ordered key/value lists. parseQuery splits a query into entries,
 * setParams drops entries whose key matches and appends the new pairs, and buildQuery joins the
 * list back. Neither direction decodes nor encodes, so text passes through as given.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QueryParams {
    public static String setParam(String url, String key, String value) {
        return setParams(url, new String[]{key}, new String[]{value});
    }

    /**
     * Keys compare exactly. Example: "a?x=1&y=2&x=3" with x=9 yields the query y=2&x=9, since
     * every old x is removed and the new pair goes at the end.
     */
    public static String setParams(String url, String[] keys, String[] values) {
        if (CollectionUtils.isEmpty(keys) || CollectionUtils.isEmpty(values) || keys.length != values.length) {
            throw new IllegalArgumentException("names and values doesn't match");
        }

        String[] splited = UrlUtils.splitUrl(url);
        String host = splited[0];
        String query = splited[1];

        List<KeyValue> params = parseQuery(query);
        for (Iterator<KeyValue> iterator = params.iterator(); iterator.hasNext(); ) {
            KeyValue item = iterator.next();
            for (String key : keys) {
                if (item.getKey().equals(key)) {
                    iterator.remove();
                    break;
                }
            }
        }

        for (int i = 0; i < keys.length; ++i) {
            params.add(new Param(keys[i], values[i]));
        }

        return UrlUtils.joinUrl(host, buildQuery(params));
    }

    public static List<KeyValue> parseQuery(String query) {
        List<KeyValue> params = new ArrayList<>();

        if (StringUtils.isEmpty(query)) {
            return params;
        }

        String[] kvs = query.split("&");
        for (String kv : kvs) {
            // Limit 2 splits on the first '=' only, so "a=b=c" gives key a with value "b=c".
            // "flag" gets value "", and empty segments as in "a=1&&b=2" are dropped.
            String[] tuple = kv.split("=", 2);

            if (tuple.length >= 2) {
                String key = tuple[0].trim();
                String value = tuple[1].trim();
                params.add(new Param(key, value));
            } else if (!tuple[0].trim().isEmpty()) {
                params.add(new Param(tuple[0].trim(), ""));
            }
        }

        return params;
    }

    public static String buildQuery(List<KeyValue> params) {
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        for (KeyValue param : params) {
            if (!isFirst) {
                builder.append("&");
            }
            isFirst = false;

            builder.append(param.getKey());
            // "=" is written even for an empty value, so a parsed "flag" comes back as "flag=".
            builder.append("=");
            builder.append(param.getValue());
        }

        return builder.toString();
    }
}
