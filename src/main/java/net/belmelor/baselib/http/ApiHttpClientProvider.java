/*
 * Builds OkHttp clients for the okvolley client factory. createClient looks up a string for the
 * current RequestFactory host, wraps its UTF-8 bytes as a stream, and passes the stream to
 * createSslBuilder as certificate data; it then adds a LoggingDnsResolver. createSslBuilder puts
 * each certificate into an in-memory KeyStore and builds trust managers from that store. If the
 * first trust manager is an X509TrustManager, it installs a TLS socket factory and the SslDefaults
 * connection specs. If an exception occurs, it prints the stack trace and returns the builder as
 * far as it got. createDefaultClient only adds the DNS resolver.
 */
package net.belmelor.baselib.http;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okio.Buffer;

import net.belmelor.okvolley.HttpClientFactory;

public class ApiHttpClientProvider implements HttpClientFactory {

    private static InputStream openAssetStream(String assetName) {
        // A null name yields a null stream, which createSslBuilder skips. Any other string is
        // returned as its own UTF-8 bytes, read through an okio Buffer.
        if (assetName == null) return null;
        return new Buffer().writeUtf8(assetName).inputStream();
    }

    private static OkHttpClient.Builder createSslBuilder(InputStream... certInputStreams) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A single null stream does not reach this branch, because varargs wraps it in a
        // one-element array; the loop below then skips that element.
        if (certInputStreams == null || certInputStreams.length == 0) {
            return builder;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty keystore; without it setCertificateEntry throws because
            // the store is not initialized.
            keyStore.load(null);
            CertificateFactory factory = CertificateFactory.getInstance("");
            int size = certInputStreams.length;
            // The alias counts only stored certificates, not positions, so streams {null, a, b}
            // get aliases "0" and "1" with no gap.
            int alias = 0;
            for (int i = 0; i < size; i++) {
                InputStream certIn = certInputStreams[i];
                if (certIn == null) continue;

                // generateCertificate reads the stream before it is closed. If parsing throws, the
                // stream is left open and the outer catch takes over.
                keyStore.setCertificateEntry(Integer.toString(alias++), factory.generateCertificate(certIn));
                try {
                    certIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            // Only the first trust manager is used, because sslSocketFactory needs the matching
            // X509TrustManager alongside the factory.
            if (trustManagers.length > 0
                    && trustManagers[0] instanceof X509TrustManager) {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagers, null);
                sslContext.getSocketFactory();
                builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0]);
                builder.connectionSpecs(SslDefaults.connectionSpecs());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }


    @Nullable
    private String getBaseUrl() {

        // A String switch throws NullPointerException if getHost returns null. Any host other than
        // the two cases returns null, so no certificate is loaded.
        switch (RequestFactory.getHost()) {
            case "https://apitest.service.example":
                return "";
            case "https://api.service.example":
                return "";
        }
        return null;

    }

    @Override
    public OkHttpClient createClient() {
        return createSslBuilder(openAssetStream(getBaseUrl()))
                .dns(new LoggingDnsResolver())
                .build();
    }

    @Override
    public OkHttpClient createDefaultClient() {
        // Skips all TLS customization and uses OkHttp's platform defaults, keeping only the
        // logging DNS resolver.
        return new OkHttpClient.Builder()
                .dns(new LoggingDnsResolver())
                .build();
    }
}
