/*
 * Immutable description of one navigation request, built through Builder. Builder gathers the URL,
 * extra parameters, animations, options, request code and flags; build folds the parameters into
 * the URL's query string, so the request carries only the final URL. Router reads these values
 * when launching an activity route.
 */
package unnamed;

import androidx.core.app.ActivityOptionsCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * 每次路由的请求
 */
public class RouteRequest {

    /**
     * Already includes any query parameters appended by Builder.build.
     */
    private String url;
    /**
     * Animation resources; when both are zero Router applies its default animations instead.
     */
    private int enterAnim;
    private int exitAnim;
    private ActivityOptionsCompat options;
    /**
     * Zero makes Router use startActivity instead of startActivityForResult.
     */
    private int requestCode;
    private int flags;

    /**
     * Package-private, so code in other packages must go through Builder.
     */
    RouteRequest(Builder builder) {
        url = builder.url;
        enterAnim = builder.enterAnim;
        exitAnim = builder.exitAnim;
        options = builder.options;
        requestCode = builder.requestCode;
        flags = builder.flags;
    }

    public String getUrl() {
        return url;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public ActivityOptionsCompat getOptions() {
        return options;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getFlags() {
        return flags;
    }

    public static class Builder {
        String url;
        int enterAnim;
        int exitAnim;
        ActivityOptionsCompat options;
        int requestCode;
        int flags;

        /**
         * Parameters wait here until build; a repeated name replaces the earlier value.
         */
        private HashMap<String, Object> params = new HashMap<>();

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder putParam(String paramName, Object value) {
            params.put(paramName, value);
            return this;
        }

        public Builder putParams(Map<String, Object> map) {
            params.putAll(map);
            return this;
        }

        public Builder setAnim(int enterAnim, int exitAnim) {
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
            return this;
        }

        public Builder setOptions(ActivityOptionsCompat options) {
            this.options = options;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public RouteRequest build() {
            if (this.url == null) {
                throw new IllegalStateException("");
            }
            if (this.params != null && this.params.size() > 0) {
                // 添加参数
                if (this.url.contains("?")) {
                    this.url = String.format("%s&%s", this.url, Router.toQueryString(this.params));
                } else {
                    this.url = String.format("%s?%s", this.url, Router.toQueryString(this.params));
                }
            }
            return new RouteRequest(this);
        }
    }

    /**
     * The name some callers build requests under; the same builder, its setters giving this type
     * back so that callers can keep it in a RouteRequestBuilder variable.
     */
    public static class RouteRequestBuilder extends Builder {
        /**
         * Each override only delegates to Builder and narrows the return type; build is inherited
         * unchanged.
         */
        @Override
        public RouteRequestBuilder setUrl(String url) {
            super.setUrl(url);
            return this;
        }

        @Override
        public RouteRequestBuilder putParam(String paramName, Object value) {
            super.putParam(paramName, value);
            return this;
        }

        @Override
        public RouteRequestBuilder putParams(Map<String, Object> map) {
            super.putParams(map);
            return this;
        }

        @Override
        public RouteRequestBuilder setAnim(int enterAnim, int exitAnim) {
            super.setAnim(enterAnim, exitAnim);
            return this;
        }

        @Override
        public RouteRequestBuilder setOptions(ActivityOptionsCompat options) {
            super.setOptions(options);
            return this;
        }

        @Override
        public RouteRequestBuilder setRequestCode(int requestCode) {
            super.setRequestCode(requestCode);
            return this;
        }

        @Override
        public RouteRequestBuilder setFlags(int flags) {
            super.setFlags(flags);
            return this;
        }
    }
}
