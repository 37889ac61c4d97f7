// Stand-in for the GeTui push SDK's exception thrown when the manifest lacks the SDK's entries.
package com.igexin.sdk;

public class GetuiPushException extends Throwable {
    public GetuiPushException(String message) {
        super(message);
    }
}
