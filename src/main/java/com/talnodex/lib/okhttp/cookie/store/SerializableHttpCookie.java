/*
 * Makes an OkHttp Cookie storable through Java serialization by writing its fields one by one and
 * rebuilding a new Cookie when read. The wrapped cookie is transient and final, so after
 * deserialization it is null, and getCookie returns the rebuilt clientCookie instead.
 */
package com.talnodex.lib.okhttp.cookie.store;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class SerializableHttpCookie implements Serializable {
    private static final long serialVersionUID = 6374381323722046732L;

    private transient final Cookie cookie;
    private transient Cookie clientCookie;

    public SerializableHttpCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    public Cookie getCookie() {
        Cookie bestCookie = cookie;
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }

    /**
     * readObject must read these values in exactly this order and with the same types, or the
     * fields shift and the casts fail.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.name());
        out.writeObject(cookie.value());
        out.writeLong(cookie.expiresAt());
        out.writeObject(cookie.domain());
        out.writeObject(cookie.path());
        out.writeBoolean(cookie.secure());
        out.writeBoolean(cookie.httpOnly());
        out.writeBoolean(cookie.hostOnly());
        out.writeBoolean(cookie.persistent());
    }


    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        // persistent decides whether expiresAt is passed to the builder.
        boolean persistent = in.readBoolean();
        Cookie.Builder builder = new Cookie.Builder()
                .name(name)
                .value(value);
        // A non-persistent cookie skips expiresAt, so the builder's default expiry applies rather
        // than the stored value.
        builder = persistent ? builder.expiresAt(expiresAt) : builder;
        // hostOnly selects hostOnlyDomain, so the rebuilt cookie matches only that exact host and
        // not its subdomains.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        builder = secure ? builder.secure() : builder;
        builder = httpOnly ? builder.httpOnly() : builder;
        clientCookie = builder.build();
    }


}
