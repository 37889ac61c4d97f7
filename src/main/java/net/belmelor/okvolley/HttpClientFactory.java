/*
 * Supplies the OkHttp client that RequestQueue sends later requests over.
 */
package net.belmelor.okvolley;

import okhttp3.OkHttpClient;

public interface HttpClientFactory {
    OkHttpClient createClient();

    OkHttpClient createDefaultClient();
}
