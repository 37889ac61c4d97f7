/*
 * Receives one planning outcome: a bundle on success, or a code and message on failure.
 */
package com.selveno.map.route;

import android.os.Bundle;

public interface RoutePlanListener {
    void onSuccess(Bundle bundle);

    void onFail(int code, String errorMsg);
}
