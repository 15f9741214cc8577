package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;

/**
 * The cookies the app's API answers set, sent again with its requests. A cookie replaces one of the
 * same name, domain and path; expired cookies are dropped when read.
 */
public class CookieStore {

    private static final CookieStore instance = new CookieStore();

    private final List<Cookie> cookies = new ArrayList<>();

    private CookieStore() {
    }

    public static CookieStore getInstance() {
        return instance;
    }

    public synchronized void add(Cookie cookie) {
        Iterator<Cookie> it = cookies.iterator();
        while (it.hasNext()) {
            Cookie c = it.next();
            if (c.name().equals(cookie.name()) && c.domain().equals(cookie.domain()) && c.path().equals(cookie.path())) {
                it.remove();
            }
        }
        cookies.add(cookie);
    }

    public synchronized List<Cookie> getCookies() {
        long now = System.currentTimeMillis();
        Iterator<Cookie> it = cookies.iterator();
        while (it.hasNext()) {
            if (it.next().expiresAt() < now) {
                it.remove();
            }
        }
        return new ArrayList<>(cookies);
    }
}
