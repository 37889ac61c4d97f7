// Stand-in for LeanCloud's error type.
package com.avos.avoscloud;

public class AVException extends Exception {
    /**
     * The code is kept but has no getter here, unlike LeanCloud's AVException, which returns it
     * from getCode.
     */
    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }
}
