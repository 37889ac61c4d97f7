/*
 * Holds one shared Gson instance for the table code's JSON work.
 */
package com.gallatec.multi;

import com.google.gson.Gson;

public final class MultiDataUtil {

    public static final Gson GSON = new Gson();

    private MultiDataUtil() {
    }
}
