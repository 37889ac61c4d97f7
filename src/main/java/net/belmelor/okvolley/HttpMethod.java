/*
 * GET puts the params in the URL; the others send a body.
 */
package net.belmelor.okvolley;

public enum HttpMethod {
    GET, POST, PUT, DELETE, PATCH
}
