/*
 * Supplies TLS parts for an OkHttp client: trust managers backed by the system key store, a socket
 * factory built on them, and the connection specs. Each call builds new instances.
 */
package net.belmelor.baselib.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.ConnectionSpec;

/**
 * The platform's TLS defaults for the API client: system trust store, modern TLS for https and
 * plain connections for http hosts.
 */
public final class SslDefaults {

    private SslDefaults() {
    }

    public static TrustManager[] trustManagers() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (GeneralSecurityException e) {
            // Setup failures are wrapped in an unchecked exception, so callers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    public static SSLSocketFactory socketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trustManagers(), null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static List<ConnectionSpec> connectionSpecs() {
        // OkHttp picks the spec by URL scheme; without CLEARTEXT in this list it refuses http
        // URLs.
        return Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT);
    }
}
