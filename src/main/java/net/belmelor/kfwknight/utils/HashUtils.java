/*
 * Every method shares newDigest and toHex: bytes go into a fresh MD5 digest, and its 16-byte
 * result becomes 32 lower-case hex characters. Strings are encoded as UTF-8, and files are read in
 * 8 KB chunks.
 */
package net.belmelor.kfwknight.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex, used for cache file names, upload keys and request ids.
 */
public class HashUtils {
    private HashUtils() {
    }

    public static String md5(String text) {
        MessageDigest digest = newDigest();
        // A null text is hashed like an empty one, so both give the same digest.
        digest.update((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
        return toHex(digest.digest());
    }

    public static String hash(String text) {
        return md5(text);
    }

    /**
     * MD5 of the file's content, or null when it can't be read.
     */
    public static String getFileHash(File file) {
        MessageDigest digest = newDigest();
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } catch (IOException e) {
            // Any read error, a missing file included, gives null rather than a digest of part of
            // the file.
            return null;
        }
        return toHex(digest.digest());
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // High nibble first, each masked to 0..15, so a negative byte also gives two digits:
            // -1 (0xFF) gives ff.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
