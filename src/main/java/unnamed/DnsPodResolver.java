/*
 * An OkHttp Dns that resolves a hostname over HTTP. The name is DES-encrypted, hex-encoded and put
 * into a query URL; the hex reply is decrypted, and the part before the comma is split on
 * semicolons into addresses. The client is built lazily on first lookup, resolves its own host
 * with the system resolver and caches replies for an hour when the config gives a cache directory.
 * An IOException is logged to RemoteLogger and rethrown as UnknownHostException; a malformed reply
 * gives an empty list.
 */
package unnamed;

import com.vallenix.util.Hex;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Authenticator;
import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DnsPodResolver implements Dns {

    private OkHttpClient client;
    /**
     * One key both encrypts the query and decrypts the reply.
     */
    private SecretKeySpec keySpec;

    public DnsPodResolver() throws UnsupportedEncodingException{
        try {
            // The UnsupportedEncodingException is rethrown; CompositeDns and HostMappingDns then
            // keep a null resolver.
            this.keySpec = new SecretKeySpec("YOUR_KEY".getBytes("utf-8"), "DES");
        } catch (UnsupportedEncodingException e) {
            throw e;
        }
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {

        List<InetAddress> ret = new ArrayList<>();

        try {

            // Locking on this instance makes concurrent first lookups build only one client.
            synchronized (this) {
                if (client == null) {
                    client = createClient();
                }
            }

            Request request = new Request.Builder().url(buildQueryUrl(hostname)).build();
            Response response = client.newCall(request).execute();
            // string() reads the whole body into memory.
            String body = response.body().string();
            // decryptResponse returns "" on any failure, and the emptiness check below turns that
            // into an empty list.
            body = decryptResponse(body);

            if (StringUtils.isEmpty(body)) {
                return ret;
            }

            // The expected reply is addresses joined by ";", then a comma and a second field. For
            // example, "a;b,60" gives vals ["a;b","60"] and then addresses a and b. Any reply that
            // does not split into exactly two parts returns an empty list.
            String[] vals = body.split(",");
            if (vals.length != 2) {
                return ret;
            }

            try {
                Integer.parseInt(vals[1]);
            } catch (Exception e) {

            }

            String[] ips= vals[0].split(";");
            for (String str : ips) {
                // An entry that getByName cannot resolve throws UnknownHostException, an
                // IOException, so the whole lookup fails through the handler below.
                ret.add(InetAddress.getByName(str));
            }

            return ret;

        } catch (IOException e) {
            // Reached for every IOException, including UnknownHostException; each is logged under
            // "http_dns" with the host and the exception class name.
            e.printStackTrace();
            HashMap<String, String> exceptionMsg = new HashMap<>();
            exceptionMsg.put("host", hostname);
            exceptionMsg.put("exception", e.getClass().getSimpleName());
            RemoteLogger
                    .getInstance()
                    .log(
                            "http_dns",
                            exceptionMsg,
                            String.format("dnspod host:%s, exception:%s",
                                    hostname, e.getMessage()));

            throw new UnknownHostException(e.getMessage());
        }

    }

    private OkHttpClient createClient() {
        // Uses no authenticator, no cookies, no retry on connection failure and the system
        // resolver, so resolving the query host never re-enters these resolvers.
        OkHttpClient.Builder builder = HttpClientFactory
                .defaultBuilder()
                .authenticator(Authenticator.NONE)
                .cookieJar(CookieJar.NO_COOKIES)
                .retryOnConnectionFailure(false)
                .dns(Dns.SYSTEM)
                .addNetworkInterceptor(chain -> addCacheHeader(chain));

        // Setup caches
        HttpClientManager.HttpConfig config = HttpClientManager.getInstance().getConfig();
        // The cache is used only when a config exists and getCacheDir2 is non-empty; it lives in a
        // "dnspod" subfolder with a 500 * 1024 = 512000 byte limit.
        if (config != null && !StringUtils.isEmpty(config.getCacheDir2())) {
            File cacheDir = new File(config.getCacheDir2() + "/dnspod");
            Cache cache = new Cache(cacheDir, 500 * 1024L);
            builder.cache(cache);
        }
        return builder.build();
    }

    /**
     * Every response is rewritten to max-age=3600, which is one hour, so the OkHttp cache may
     * answer a repeated query URL in that time.
     */
    private static Response addCacheHeader(Interceptor.Chain chain) throws IOException {
        // Add cache header to response so it can be cached

        return chain
                .proceed(chain.request())
                .newBuilder()
                .header("Cache-Control", "max-age=" + 3600)
                .build();
    }

    private String buildQueryUrl(String hostname) {
        // The query string carries the encrypted hostname and a fixed id string.
        return String.format("http://119.29.29.29/d?dn=%s&id=%s&ttl=1", encryptHost(hostname), "DNSPOD_ID");
    }

    /**
     * ECB with a fixed key yields the same hex for the same hostname every time, so the query URL
     * repeats and can hit the cache. On any failure it returns "".
     */
    private String encryptHost(String hostname) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte buf[] = cipher.doFinal(hostname.getBytes("utf-8"));
            return Hex.encodeHexString(buf);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return "";
    }

    private String decryptResponse(String value) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // Expects the body as hex text; the decrypted bytes become a String in the platform
            // default charset.
            byte[] buf = cipher.doFinal(Hex.decodeHex(value.toCharArray()));
            return new String(buf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
