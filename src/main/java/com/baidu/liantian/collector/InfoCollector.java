/*
 * Gathers several device signals into a caller-supplied JSONObject and reports whether each one
 * changed since the previous run. Each collector except collectEngineInfo hashes its fresh value
 * with Md5Utils and reads the hash saved in PreferencesHelper under its own key. It then saves the
 * new hash and commits, and returns true only when the two hashes differ. The raw value also goes
 * into the JSON under a short numeric key. Every method catches all Throwables, so a failure
 * leaves the JSON unchanged for that key and returns false.
 */
package com.baidu.liantian.collector;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.liantian.config2.Md5Utils;
import com.baidu.liantian.config2.SafeJson;
import com.baidu.liantian.config3.SwitchConfig;
import com.baidu.liantian.device.DeviceInfo;
import com.baidu.liantian.storage.PreferencesHelper;
import com.baidu.liantian.x0.jni.EngineProxy;

import org.json.JSONObject;

public class InfoCollector {

    /**
     * Shared result of the last collectProxyHost call: the http.proxyHost system property, or ""
     * when the property is unset or the plc18 switch is off.
     */
    public static String proxyHost = "";


    /**
     * Writes the engine result under key "1" only when isEnable is true; with isEnable false
     * nothing is written. It does not compare or store a hash, so it has no change flag to return.
     */
    public static void collectEngineInfo(
        Context context,
        boolean isEnable,
        EngineProxy instance,
        JSONObject jsonObject,
        PreferencesHelper preferencesHelper
    ) {
        try {
            boolean isFirst =
                TextUtils
                    .isEmpty(
                        preferencesHelper.preferences.getString("plc03", ""));

            if (isEnable) {
                String result;

                // When the native library failed to load, the literal "-1" stands in for the
                // engine call's result.
                if (!EngineProxy.isLoadSoFailed()) {
                    result = instance.jsxqpv(context.getPackageName(), DeviceInfo.getEngineParam(context));
                } else {
                    result = "-1";
                }

                if (!TextUtils.isEmpty(result)) {
                    if (result.startsWith("1")) {
                    } else if (result.startsWith("-1")) {
                    } else {
                    }

                    int i = CollectorState.collectStatus;
                } else {
                }

                try {
                    if (!TextUtils.isEmpty(result)) {
                        // Caps the stored text at 7 * 4096 = 28672 characters, so a
                        // 30000-character result keeps only its first 28672.
                        if (result.length() > 7 * 4096) {
                            result = result.substring(0, 7 * 4096);
                        }
                    } else {
                        result = "";
                    }
                } catch (Throwable e) {
                    // Any failure while trimming still leaves a defined value, so key "1" is
                    // always written, as "" at worst.
                    result = "";
                }

                SafeJson.putSafely(jsonObject, "1", result);
            } else {
                int i = CollectorState.collectStatus;
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Returns true when the proxy host's hash differs from the one saved on the previous call,
     * including the first call after the key was cleared.
     */
    public static boolean collectProxyHost(Context context, JSONObject riskDetail, PreferencesHelper preferencesHelper) {
        boolean result = false;

        try {
            if (SwitchConfig.getSwitch(context, "plc18", true)) {

                // System.getProperty returns null when the property is unset; it is normalised to
                // "" so later checks and the JSON value never see null.
                proxyHost = System.getProperty("http.proxyHost");
                if (TextUtils.isEmpty(proxyHost)) {
                    proxyHost = "";
                }

                String proxyHostMd5;
                String oldProxyHostMd5 = preferencesHelper.preferences.getString("n_l_c_n_k_p_p", "");

                if (TextUtils.isEmpty(proxyHost)) {
                    // A single space marks "no proxy" instead of an MD5. On a first run with no
                    // proxy, the stored "" differs from " ", so the method reports a change once
                    // and then false on later runs.
                    proxyHostMd5 = " ";
                } else {
                    proxyHostMd5 = Md5Utils.md5(proxyHost);
                }

                // The old hash was read before this overwrite, so the comparison below still sees
                // the previous run's value.
                preferencesHelper.editor.putString("n_l_c_n_k_p_p", proxyHostMd5);
                preferencesHelper.editor.commit();

                SafeJson.putSafely(riskDetail, "10", proxyHost);


                if (proxyHostMd5 == null) {
                } else if (!proxyHostMd5.equalsIgnoreCase(oldProxyHostMd5)) {
                    result = true;
                } else {
                }
            } else {
                result = false;
                proxyHost = "";
            }
        } catch (Throwable e) {

        }

        return result;
    }

    /**
     * Hashes the per-path package results from DeviceInfo and returns true when that hash differs
     * from the one saved under n_l_c_n_k_i_r.
     */
    public static boolean collectPackageHashes(Context context, JSONObject riskDetail, PreferencesHelper preferencesHelper) {
        boolean result = false;

        try {
            if (SwitchConfig.getSwitch(context, "plc15", true)) {
                JSONObject packageHashes = DeviceInfo.getPackageHashes();

                String oldPackageHashesMD5 = preferencesHelper.preferences.getString("n_l_c_n_k_i_r", "");

                StringBuilder packageHashesMD5Src = new StringBuilder();

                // Reads keys "0" through encodedPaths.length inclusive, so with two paths the keys
                // are "0", "1" and "2". A missing key gives null from opt, and StringBuilder
                // appends it as the text "null".
                for (int i = 0; i < SwitchConfig.encodedPaths.length; i++) {
                    packageHashesMD5Src.append(packageHashes.opt(Integer.toString(i)));
                }
                packageHashesMD5Src.append(packageHashes.opt(Integer.toString(SwitchConfig.encodedPaths.length)));

                boolean hasError = packageHashesMD5Src.toString().contains("1");

                if (hasError) {
                } else {
                }

                int i = CollectorState.collectStatus;

                // The hash covers only the concatenated values in key order, while the full
                // JSONObject is what gets stored under "12".
                String newPackageHashesMD5 = Md5Utils.md5(packageHashesMD5Src.toString());
                preferencesHelper.editor.putString("n_l_c_n_k_i_r", newPackageHashesMD5);
                preferencesHelper.editor.commit();

                SafeJson.putSafely(riskDetail, "12", packageHashes);

                if (newPackageHashesMD5 == null) {
                } else if (newPackageHashesMD5.equalsIgnoreCase(oldPackageHashesMD5)) {
                } else {
                    result = true;
                }
            } else {
                int i = CollectorState.collectStatus;
            }
        } catch (Throwable e) {

        }

        return result;
    }

    /**
     * Gets a digest string from the engine, stores it under "2", and returns true when its MD5
     * differs from the one saved under n_l_c_n_k_i_d.
     */
    public static boolean collectEngineDigest(Context context, JSONObject riskDetail, EngineProxy instance, PreferencesHelper preferencesHelper) {
        boolean result = false;

        try {
            if (SwitchConfig.getSwitch(context, "plc16", true)) {

                String digest;
                if (!EngineProxy.isLoadSoFailed()) {
                    digest = instance.ajdpb(DeviceInfo.getEngineParam(context));
                } else {
                    digest = "-1";
                }

                if (!TextUtils.isEmpty(digest)) {
                    if (digest.startsWith("1")) {
                    } else if (digest.startsWith("-1")) {
                    } else {
                    }

                    int i = CollectorState.collectStatus;
                } else {
                }

                String digestMd5;
                // An empty digest is hashed as the marker " ", while the JSON gets "" for it; a
                // load failure's "-1" is hashed like any other digest.
                if (TextUtils.isEmpty(digest)) {
                    digestMd5 = " ";
                } else {
                    digestMd5 = Md5Utils.md5(digest);
                }

                String oldMD5 = preferencesHelper.preferences.getString("n_l_c_n_k_i_d", "");

                preferencesHelper.editor.putString("n_l_c_n_k_i_d", digestMd5);
                preferencesHelper.editor.commit();

                String content = "";
                if (!TextUtils.isEmpty(digest)) {
                    content = digest;
                }

                SafeJson.putSafely(riskDetail, "2", content);

                if (digestMd5 == null) {
                } else if (digestMd5.equalsIgnoreCase(oldMD5)) {
                } else {
                    result = true;
                }
            } else {

                int i = CollectorState.collectStatus;
            }
        } catch (Throwable e) {

        }

        return result;
    }
}
