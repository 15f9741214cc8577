/*
 * Rewrites request URLs in two passes. First, an API-host URL whose text contains none of the skip
 * patterns has its host replaced by ApiUrls' base URL. Second, the first path rule that matches
 * replaces its fragment with the mapped form. The patterns and rules are fixed when the class
 * loads, and the singleton holds no state.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PathMapper {
    private static PathMapper instance;

    /**
     * These are plain substring checks, not path prefixes, so "/jam/" matches anywhere in the URL,
     * query string included.
     */
    private static final String[] skipPaths = new String[]{
            "/search/v2",
            "/tourist/enter",
            "/users/settingsV2",
            "/pic/urls",
            "/feedback",
            "/jams/",
            "/jam/",
            "/v3/jamList",
            "/pdf",
            "/recommend_favorite_quiz",
            "/shenlun/users/"
    };

    private static final List<PathRewrite> rewriteRules = new ArrayList<>();

    static {
        // Rule order matters because only the first match applies; for example, ".../papers/v2/7"
        // becomes ".../papers/7".
        rewriteRules.add(new PathRewrite("/questionIds/solutionAndMaterial?questionIds=", "/questions?ids="));
        rewriteRules.add(new PathRewrite("/papers/v2", "/papers"));
        rewriteRules.add(new PathRewrite("/subLabels/v2", "/subLabels"));
    }

    private PathMapper() {
    }

    public static PathMapper getInstance() {
        if (instance == null) {
            synchronized (PathMapper.class) {
                if (instance == null) {
                    instance = new PathMapper();
                }
            }
        }
        return instance;
    }

    public String rewrite(String url) {
        // API主机替换（跳过列表以外的路径走这里）
        if (CollectionUtils3.notEmpty(url)
                && ApiHosts.isApiUrl(url)
                && !containsAny(url, skipPaths)) {
            // String.replace swaps every occurrence of the host, not just the first.
            url = url.replace(ApiHosts.getHost(), ApiUrls.getBaseUrl());
        }

        // 路径段改写：找到第一个匹配的规则就替换
        for (PathRewrite rule : rewriteRules) {
            if (url.contains(rule.getFrom())) {
                url = url.replace(rule.getFrom(), rule.getTo());
                // At most one rule applies per call, even when the rewritten URL would match a
                // later rule.
                break;
            }
        }

        return url;
    }

    private static boolean containsAny(String url, String[] patterns) {
        // An empty pattern array or URL counts as no match, which leaves the host swap enabled.
        if (CollectionUtils3.isEmpty(patterns) || CollectionUtils3.isEmpty(url)) {
            return false;
        }
        for (String pattern : patterns) {
            if (url.contains(pattern)) {
                return true;
            }
        }
        return false;
    }

    static class PathRewrite {
        private final String from;
        private final String to;

        PathRewrite(String from, String to) {
            this.from = from;
            this.to = to;
        }

        public String getFrom() {
            return from;
        }

        public String getTo() {
            return to;
        }
    }
}
