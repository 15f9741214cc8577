/*
 * Makes an OkHttp Cookie storable with Java serialization by writing its fields by hand, because
 * both cookie fields are transient. writeObject records name, value, expiry, domain, path and the
 * secure flag, and readObject reads them back in the same order and rebuilds a cookie into
 * clientCookie. getCookie prefers that rebuilt cookie, so on a deserialized instance the final
 * cookie field is null and only clientCookie is usable.
 */
package com.vallenix.android.network.cookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

/**
 * A wrapper for a {@link Cookie} to make it serializable.
 */
public class SerializableCookie implements Serializable {

    private static final long serialVersionUID = 6374381828722046732L;

    private final transient Cookie cookie;
    private transient Cookie clientCookie;

    public SerializableCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    public Cookie getCookie() {
        Cookie bestCookie = cookie;
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        Cookie cookie = getCookie();
        out.writeObject(cookie.name());
        out.writeObject(cookie.value());
        out.writeLong(cookie.expiresAt());
        out.writeObject(cookie.domain());
        out.writeObject(cookie.path());
        out.writeBoolean(cookie.secure());
    }

    /**
     * The read order and types must match writeObject exactly; reordering either side would
     * misread the stream.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();

        Cookie.Builder builder = new Cookie.Builder()
                .name(name)
                .value(value)
                .expiresAt(expiresAt)
                .domain(domain)
                .path(path);
        if (secure) {
            builder = builder.secure();
        }
        clientCookie = builder.build();
    }
}
