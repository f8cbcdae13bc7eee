/*
 * Checks that a TLS server's certificate matches the host name, first with a delegate verifier.
 * When the delegate rejects the names, it opens its own HTTPS connection to the host and checks
 * the certificate received there. Fetched certificates are cached per host for an hour in a map,
 * with access synchronized on that map. When no delegate is given, the browser-compatible verifier
 * is used. The socket factory for the second connection comes from a TLS context with default keys
 * and trust, or from the platform default when that context cannot be built.
 */
package com.talnodex.lib.http.client;

import android.util.Log;

import java.net.URL;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.ssl.AbstractVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class CdnHostVerifier extends AbstractVerifier {
    private Map<String, CachedCertificate> certCache = new HashMap();
    private X509HostnameVerifier delegate;
    private SSLSocketFactory sslSocketFactory;

    private static class CachedCertificate {
        private final X509Certificate certificate;
        private final long timestamp;

        private CachedCertificate(X509Certificate certificate) {
            this.certificate = certificate;
            this.timestamp = System.currentTimeMillis();
        }

        // Cached entries are valid for one hour
        private boolean isExpired() {
            // 3600000 ms is one hour, so an entry stored at time t counts as expired from t +
            // 3600001 ms; a null certificate is always treated as expired.
            return this.certificate == null || System.currentTimeMillis() - this.timestamp > 3600000;
        }
    }

    public CdnHostVerifier(X509HostnameVerifier defaultVerifier) {
        if (defaultVerifier == null) {
            this.delegate = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
        } else {
            this.delegate = defaultVerifier;
        }
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key managers, trust managers and random source make the context use the
            // platform defaults.
            sc.init(null, null, null);
            this.sslSocketFactory = sc.getSocketFactory();
        } catch (Exception e) {
            // Any failure building the TLS context falls back to the default factory of
            // HttpsURLConnection.
            this.sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        }
    }

    @Override
    public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
        try {
            // Only an SSLException from the delegate triggers the certificate fallback; other
            // exceptions propagate unchanged.
            this.delegate.verify(host, cns, subjectAlts);
        } catch (SSLException e) {
            verifyByCertificate(host);
        }
    }

    private X509Certificate fetchCertificate(String host) {
        // The lock covers only the lookup, so the network fetch runs unlocked; if two threads
        // fetch the same host, the later put replaces the earlier entry.
        synchronized (this.certCache) {
            if (this.certCache.containsKey(host)) {
                CachedCertificate cached = this.certCache.get(host);
                if (!cached.isExpired()) {
                    X509Certificate certificate = cached.certificate;
                    return certificate;
                }
                // The expired entry is dropped so that the fetch below stores a fresh one.
                this.certCache.remove(host);
            }
        }
        HttpsURLConnection conn = null;
        try {
            conn = (HttpsURLConnection) new URL("https://" + host + "/").openConnection();
            conn.setSSLSocketFactory(this.sslSocketFactory);
            conn.connect();
            Certificate[] certificates = conn.getServerCertificates();
            // Only the first certificate of the chain, the server's own, is checked and cached.
            if (certificates.length > 0) {
                X509Certificate x509 = (X509Certificate) certificates[0];
                synchronized (this.certCache) {
                    this.certCache.put(host, new CachedCertificate(x509));
                }
                return x509;
            }
        } catch (Exception ex) {
            // Any failure while connecting, reading or casting is logged, and the method returns
            // null.
            Log.d("HttpsCdnHostVerifier", "通示HttpsUrlConnecton获取证书失败,ex:" + ex);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    private void verifyByCertificate(String host) throws SSLException {
        X509Certificate x509 = fetchCertificate(host);
        // Null means the fetch failed or the server sent no certificates, so verification fails
        // with this exception.
        if (x509 == null) {
            throw new SSLException(host + "无法通过httpclient及HttpsUrlConnection获取正确的证书");
        }
        // The delegate checks the host against the names in this certificate and throws
        // SSLException on a mismatch.
        this.delegate.verify(host, x509);
    }

    @Override
    public String toString() {
        return "HttpsCdnHostVerifier";
    }
}
