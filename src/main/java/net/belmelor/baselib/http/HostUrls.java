/*
 * Fixed base URLs for the production and test API hosts, with DEFAULT_URL pointing at production.
 */
package net.belmelor.baselib.http;

public interface HostUrls {
    String PRODUCTION_URL = "https://api.service.example";
    String TEST_HTTPS_URL = "https://apitest.service.example";
    String TEST_HTTP_URL = "http://apitest.service.example";
    /**
     * RequestFactory.getHost falls back to this value when no host is stored.
     */
    String DEFAULT_URL = PRODUCTION_URL;
}
