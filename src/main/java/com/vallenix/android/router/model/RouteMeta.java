/*
 * Describes one route (a path template, a priority, a target class and a kind) and matches request
 * paths against that template. The constructor turns the template into a regex with toRegex, which
 * also records the placeholder names in order. matchPath and matchUri test a path against that
 * regex. getUriParams merges the placeholder values from getPathParams with the query pairs from
 * parseQuery. paramNames and pattern are only set in the constructor and are then read by every
 * match and extract method.
 */
package com.vallenix.android.router.model;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import unnamed.StringUtil;

public class RouteMeta {
    /**
     * Template text as given; matchPath compares it verbatim before trying the regex.
     */
    private String path;
    private int priority;
    private Class targetClass;
    private Type type;

    private String regex;
    /**
     * Placeholder names in template order; entry i names capture group i+1 of pattern.
     */
    private List<String> paramNames;
    /**
     * Stays null if the generated regex fails to compile, and getPathParams then returns an empty
     * map.
     */
    private Pattern pattern;

    /**
     * Each constant pairs a numeric code with a fully qualified class name kept as plain text; the
     * enum does not load that class.
     */
    public enum Type {
        ACTIVITY(0, "android.app.Activity"),
        ROUTING(1, "com.vallenix.android.router.IRouting");

        int type;
        String clazz;

        Type(int type, String clazz) {
            this.type = type;
            this.clazz = clazz;
        }

    }

    /**
     * Leaves every field null or zero; regex, pattern and paramNames are built only by the
     * four-argument constructor.
     */
    public RouteMeta() {
    }

    public RouteMeta(String path, int priority, Class targetClass, Type type) {
        this.path = path;
        this.priority = priority;
        this.targetClass = targetClass;
        this.type = type;

        try {
            // The list must exist before toRegex runs, because toRegex appends names to it while
            // building the regex.
            this.paramNames = new ArrayList<>();
            this.regex = toRegex(this.path, this.paramNames);
            this.pattern = Pattern.compile(this.regex);
        } catch (PatternSyntaxException exception) {
            // A bad custom sub-pattern lands here: regex keeps the generated text, but pattern
            // stays null.
            exception.printStackTrace();
        }
    }

    public String getPath() {
        return path;
    }

    public int getPriority() {
        return priority;
    }

    public Class getTargetClass() {
        return targetClass;
    }

    public Type getType() {
        return type;
    }

    // Turns a path template with {name} or {name:regex} segments into a regular expression,
    // collecting the parameter names in order.
    static String toRegex(String path, List<String> paramNames) {
        List<String> pathParts = new ArrayList<>();
        // split keeps the leading empty piece of an absolute path, so
        // "/{tiCourse}/exercise/{exerciseId:\d+}" gives "", "{tiCourse}", "exercise" and
        // "{exerciseId:\d+}". Empty pieces are kept so that each slash is back in place after the
        // join.
        String[] strings = path.split("/");
        for (int i = 0; i < strings.length; i++) {
            String component = strings[i];
            if (StringUtil.isEmpty(component)) {
                pathParts.add("");
                continue;
            }

            String subPattern = null;
            if (component.startsWith("{") && component.endsWith("}")) {
                int index = component.indexOf(":");
                // For "{exerciseId:\d+}" the colon is at index 11, which gives the name
                // "exerciseId" and the part "(\d+)". The whole example template becomes
                // "/([a-zA-Z0-9_-]+)/exercise/(\d+)".
                if (index > 0) {
                    subPattern = component.substring(index + 1, component.length() - 1);
                }
                if (StringUtil.isEmpty(subPattern)) {
                    paramNames.add(component.substring(1, component.length() - 1));
                    subPattern = "([a-zA-Z0-9_-]+)";
                } else {
                    paramNames.add(component.substring(1, index));
                    subPattern = String.format("(%s)", subPattern);
                }
                pathParts.add(subPattern);
            } else {
                // Literal segments are copied without escaping, so any regex metacharacters in
                // them keep their regex meaning.
                pathParts.add(component);
            }
        }

        return StringUtil.join(pathParts, "/");
    }

    public boolean matchUri(URI uri) {
        return matchPath(uri.getPath());
    }

    /**
     * If the text is not equal, String.matches must cover the whole path. So
     * "/kaoyan/exercise/123" matches the example regex above, but "/kaoyan/exercise/123/open" does
     * not.
     */
    public boolean matchPath(String path) {
        if (path.equals(this.path)) {
            return true;
        }

        return path.matches(this.regex);
    }

    /**
     * Path values go in first and query values after, so a query key equal to a placeholder name
     * replaces the path value. Only the raw query is parsed, so each value is decoded once, in
     * parseQuery.
     */
    public Map<String, Object> getUriParams(URI uri) {
        Map<String, Object> params = new HashMap<>();

        if (!matchUri(uri)) {
            return params;
        }

        if (uri.getPath() != null) {
            params.putAll(getPathParams(uri.getPath()));
        }

        if (uri.getQuery() != null) {
            params.putAll(parseQuery(uri.getRawQuery()));
        }

        return params;
    }

    public Map<String, Object> getPathParams(String path) {
        Map<String, Object> map = new HashMap<>();

        if (pattern == null) {
            return map;
        }

        Matcher matcher = pattern.matcher(path);
        // find() is not anchored and may run more than once, and each later hit overwrites earlier
        // values. Names are paired with groups by position. Example: "/kaoyan/exercise/123" gives
        // tiCourse=kaoyan and exerciseId=123.
        while (matcher.find()) {
            for (int i = 0; i < matcher.groupCount() && i < paramNames.size(); i++) {
                map.put(paramNames.get(i), matcher.group(i + 1));
            }
        }

        return map;
    }

    public static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<>();

        if (query == null || query.length() == 0) {
            return map;
        }

        String[] queries = query.split("&");
        for (String q : queries) {
            try {
                // Only pieces with a value are kept, so "a" and "a=" are dropped and "a=b=c" gives
                // "b=c". Keys stay encoded, values are decoded as UTF-8 ("+" becomes a
                // space), and a repeated key keeps its last value.
                String[] m = q.split("=", 2);
                if (m.length == 2 && !m[1].isEmpty()) {
                    map.put(m[0], URLDecoder.decode(m[1], "utf-8"));
                }
            } catch (UnsupportedEncodingException exception) {
                // Every Java platform must support UTF-8, so this branch is not expected to run. A
                // malformed escape such as "%zz" makes decode throw IllegalArgumentException
                // instead, which is not caught here.
                exception.printStackTrace();
            }
        }

        return map;
    }

}
