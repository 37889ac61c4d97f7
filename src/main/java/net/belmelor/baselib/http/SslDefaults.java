package net.belmelor.baselib.http;

import java.util.Arrays;
import java.util.List;

import okhttp3.ConnectionSpec;

/**
 * The API client's connection specs: modern TLS for https and plain connections for http hosts.
 */
public final class SslDefaults {

    private SslDefaults() {
    }

    public static List<ConnectionSpec> connectionSpecs() {
        return Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT);
    }
}
