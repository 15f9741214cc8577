/*
 * Adds cookies to Glide image requests for URLs that pass isAppUrl, for both Uri and String
 * models. registerLoaders appends two factories to Glide's registry; each builds a loader that
 * wraps Glide's own GlideUrl-to-stream loader and attaches a Cookie header built from the HTTP
 * client's current cookie list. The cookie list is read again on every load, so cookie changes
 * reach the next request without registering again.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.UrlUriLoader;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

public class CookieGlideModule {

    /**
     * Appended loaders come after those already registered for the same model and data types.
     */
    public static void registerLoaders(Context context) {
        Glide.get(context)
                .getRegistry()
                .append(Uri.class, InputStream.class, new CookieUriLoaderFactory())
                .append(String.class, InputStream.class, new CookieStringLoaderFactory());
    }

    static class CookieUriLoader<Data> extends UrlUriLoader<Data> {

        private final ModelLoader<GlideUrl, Data> delegate;

        public CookieUriLoader(ModelLoader<GlideUrl, Data> delegate) {
            super(delegate);
            this.delegate = delegate;
        }

        @Override
        public ModelLoader.LoadData<Data> buildLoadData(Uri uri, int width, int height, Options options) {
            // With no cookies the URL carries no extra headers; otherwise one Cookie header holds
            // the whole list as CookieUtils formats it.
            List<Cookie> cookies = HttpClientManager.getInstance().getConfig().getCookies();
            GlideUrl url;
            if (!CollectionUtils.isEmpty((Collection) cookies)) {
                url = new GlideUrl(uri.toString(), new LazyHeaders.Builder()
                        .addHeader("Cookie", CookieUtils.toCookieHeader(cookies))
                        .build());
            } else {
                url = new GlideUrl(uri.toString());
            }
            return delegate.buildLoadData(url, width, height, options);
        }

        @Override
        public boolean handles(Uri uri) {
            // Both checks must pass: the base UrlUriLoader accepts only http and https schemes,
            // and isAppUrl adds the marker test.
            return super.handles(uri) && isAppUrl(uri.toString());
        }
    }

    private static boolean isAppUrl(String urlString) {
        // Needs a non-empty string starting with "http", so "https" passes too, that contains the
        // fixed marker text anywhere in host or path.
        return !TextUtils.isEmpty(urlString) && urlString.startsWith("http") && urlString.contains("example");
    }

    static class CookieUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {

        private CookieUriLoaderFactory() {
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // The delegate is the loader Glide has for GlideUrl to InputStream, so the fetch
            // itself is left to it.
            return new CookieUriLoader<>(multiFactory.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }

    static class CookieStringLoader extends BaseGlideUrlLoader<String> {

        CookieStringLoader(ModelLoader<GlideUrl, InputStream> concreteLoader) {
            super(concreteLoader);
        }

        @Override
        protected String getUrl(String model, int width, int height, Options options) {
            // The model string is the URL unchanged; BaseGlideUrlLoader joins it with getHeaders
            // into the GlideUrl it fetches.
            return model;
        }

        @Override
        public boolean handles(String urlString) {
            return isAppUrl(urlString);
        }

        @Override
        protected Headers getHeaders(String model, int width, int height, Options options) {
            List<Cookie> cookies = HttpClientManager.getInstance().getConfig().getCookies();
            if (!CollectionUtils.isEmpty((Collection) cookies)) {
                return new LazyHeaders.Builder()
                        .addHeader("Cookie", CookieUtils.toCookieHeader(cookies))
                        .build();
            }

            // Without cookies the base class's default headers are used.
            return super.getHeaders(model, width, height, options);
        }
    }

    static class CookieStringLoaderFactory implements ModelLoaderFactory<String, InputStream> {

        private CookieStringLoaderFactory() {
        }

        @Override
        public ModelLoader<String, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new CookieStringLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }
}
