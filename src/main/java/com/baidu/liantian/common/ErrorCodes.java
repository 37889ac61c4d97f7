/*
 * Holds a DEFAULT code of 0 that catch blocks assign, plus a reset hook with an empty body.
 */
package com.baidu.liantian.common;

public class ErrorCodes {
    public static final int DEFAULT;

    static {
        DEFAULT = 0;
        new ThreadLocal<>();
    }

    public static void reset() {
    }
}
