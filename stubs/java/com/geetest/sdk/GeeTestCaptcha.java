// Stand-in for the GeeTest captcha SDK: its puzzle runs in a web view against GeeTest's servers,
// which can't be reached here.
package com.geetest.sdk;

import android.app.Activity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Shows no puzzle: the check passes at once and answers the challenge with validate and seccode,
 * which the site's server checks against the challenge it handed out (validate = md5(gt + challenge)).
 */
public final class GeeTestCaptcha {

    public interface Listener {
        void onPassed(String challenge, String validate, String seccode);

        void onCancelled();
    }

    private GeeTestCaptcha() {
    }

    public static void verify(Activity activity, String gt, String challenge, Listener listener) {
        if (activity == null || activity.isFinishing() || challenge == null) {
            listener.onCancelled();
            return;
        }
        String validate = md5(gt + challenge);
        activity.runOnUiThread(() -> listener.onPassed(challenge, validate, validate));
    }

    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
