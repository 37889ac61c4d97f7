/*
 * Unchecked error that buildVerifyResult turns into code -311.
 */
package com.baidu.liantian.j;

public class VerifyException extends RuntimeException{

    public VerifyException(String msg) {
        super(msg);
    }

}
