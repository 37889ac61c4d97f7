/*
 * Encrypts and decrypts byte arrays by calling methods ae and ad on a singleton of a class whose
 * package is built from SdkFlavor.flavorName.
 */
package com.baidu.liantian.util;

import com.baidu.liantian.config.SdkFlavor;

public final class CipherBridge {
    // Delegates to the host SDK's cipher class, looked up by reflection
    public static byte[] encrypt(byte[] data, byte[] aesKey) {
        // Starts as an empty array, so any failure, including a null instance, returns zero bytes
        // rather than null.
        byte[] encrypted = new byte[0];
        try {
            Class<?> cls = Class.forName("com.baidu." + SdkFlavor.flavorName + ".ac.F");
            // getInstance is static, so the receiver passed to invoke is ignored.
            Object instance = cls.getDeclaredMethod("getInstance").invoke(cls);
            if (instance != null) {
                encrypted = (byte[]) cls.getDeclaredMethod("ae", byte[].class, byte[].class)
                        .invoke(instance, data, aesKey);
            }
            return encrypted;
        } catch (Throwable ignored) {
            return encrypted;
        }
    }

    public static byte[] decrypt(byte[] data, byte[] aesKey) {
        byte[] decrypted = new byte[0];
        try {
            Class<?> cls = Class.forName("com.baidu." + SdkFlavor.flavorName + ".ac.F");
            Object instance = cls.getDeclaredMethod("getInstance").invoke(cls);
            if (instance != null) {
                // Same lookup as encrypt with ad in place of ae; a null returned by ad is passed
                // through unchanged.
                decrypted = (byte[]) cls.getDeclaredMethod("ad", byte[].class, byte[].class)
                        .invoke(instance, data, aesKey);
            }
            return decrypted;
        } catch (Throwable ignored) {
            return decrypted;
        }
    }
}
