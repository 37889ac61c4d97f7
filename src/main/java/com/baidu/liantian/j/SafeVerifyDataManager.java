/*
 * Builds and sends a verification request. One process-wide instance caches the last JSON result
 * of LH.linvokeSync(1, "fdrd", fetchType) for one second. buildVerifyResult wraps that data with
 * timestamps, a device id, network and cell info, encrypts it with WbEncryptUtil and
 * Base64-encodes it. It then posts it with the package name and signing-certificate hash through
 * DeviceInfo.sendRequest and returns a VerifyResult.
 */
package com.baidu.liantian.j;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.baidu.liantian.ac.LH;
import com.baidu.liantian.ac.RequestInfo;
import com.baidu.liantian.g.DeviceInfo;
import com.baidu.liantian.k.DeviceIdUtil;
import com.baidu.liantian.k.HashUtil;
import com.baidu.liantian.utility.WbEncryptUtil;

import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class SafeVerifyDataManager {

    /**
     * Static, so it is shared by every instance; it holds the last parsed fdrd result, and
     * cacheTime is when it was stored, in milliseconds.
     */
    public static JSONObject cachedJson;
    public static long cacheTime;

    public static SafeVerifyDataManager instance;

    public final Context context;

    public final Object lock = new Object();

    /**
     * A null context returns the existing instance, which is null if none was made yet. Otherwise
     * the instance is created once and keeps the first context it was given.
     */
    public synchronized static SafeVerifyDataManager getInstance(Context context) {
        if (context == null) return instance;
        if (instance == null) {
            instance = new SafeVerifyDataManager(context);
        }
        return instance;
    }

    public SafeVerifyDataManager(Context context) {
        this.context = context;
    }

    /*
     *
     * 获取FDRD数据；如果FDRD数据已经在有效期内则不重复请求
     * */
    public JSONObject fetchData(int fetchType) {
        // This is the fast path without the lock: data stored less than 1000 ms ago is returned as
        // is.
        if (cachedJson != null && System.currentTimeMillis() - cacheTime < 1 * 1000) {
            return cachedJson;
        }

        synchronized (lock) {
            // Rechecked under the lock so that threads queued behind a fetch reuse its fresh
            // result instead of fetching again.
            if (cachedJson == null || System.currentTimeMillis() - cacheTime >= 1 * 1000) {
                try {
                    Pair pair = (Pair) LH.linvokeSync(1, "fdrd",
                            new Class[]{int.class},
                            fetchType
                    );
                    // A null pair or a nonzero first element counts as failure and returns null;
                    // the cache keeps its old value.
                    if (pair == null || ((Integer) pair.first).intValue() != 0) {
                        Log.e("SafeVerifyDataManager", "Fdrd fail. Errorcode=" + (pair == null ? "null" : pair.first));
                        return null;
                    } else {
                        final String data = (String) pair.second;
                        // An empty string yields null and leaves the cache alone. Otherwise the
                        // parsed object and its time are stored, and a JSON parse error falls to
                        // the catch and returns null.
                        if(!TextUtils.isEmpty(data)){
                            cachedJson = new JSONObject(data);
                            cacheTime = System.currentTimeMillis();
                            return cachedJson;
                        } else {
                            return null;
                        }

                    }
                } catch (Throwable tb) {
                    tb.printStackTrace();
                    return null;
                }
            } else {
                return cachedJson;
            }
        }
    }

    /**
     * Returns code 1 with the request info once the request is sent, and -311 when encryption
     * yields nothing. Any other error returns -301, each failure carrying the text from
     * DeviceInfo.getErrorMessage.
     */
    public VerifyResult buildVerifyResult(long startTime, int ns, JSONArray cellWithStrength, JSONObject faceMap) {
        try {
            JSONObject innerObj = new JSONObject();
            JSONObject reqInfo = new JSONObject();
            reqInfo.put("ver", "2.0");//版本号，2.0

            reqInfo.put("t_i", startTime);
            reqInfo.put("t_c", System.currentTimeMillis());
            reqInfo.put("t_f", System.currentTimeMillis());

            String fd = DeviceIdUtil.getDeviceId(context);
            // Takes the part of the device id before the first "|": for example "a|b|c" gives "a".
            // The value stays empty when the id is empty.
            String firstId = "";
            if (!TextUtils.isEmpty(fd)) {
                String[] tempi = fd.split("\\|");
                if (tempi.length > 0) {
                    firstId = tempi[0];
                }
            }
            reqInfo.put("d", firstId);//第一个d

            JSONObject faceObj = new JSONObject();
            faceObj.put("risk_identify", true);//是否进行风险识别
            faceObj.put("app", "android");

            try {
                JSONArray m5ls = new JSONArray();
                m5ls.put(HashUtil.hash(String.valueOf(startTime)));
                faceObj.put("m5", m5ls);
            } catch (Throwable ignored) {
                int unused = com.baidu.liantian.h.ErrorCodes.defaultCode;
            }

            reqInfo.put("face", faceObj);

            JSONObject faceListObj = new JSONObject();
            faceListObj.put("ev", "face");
            faceListObj.put("ts", System.currentTimeMillis());//当前时间
            faceListObj.put("ns", ns);//网络信息
            TimeZone tz = TimeZone.getDefault();
            if (tz != null) {
                faceListObj.put("tz", tz.getID());
            }
            faceListObj.put("t_c", System.currentTimeMillis());//当前时间
            faceListObj.put("ce", cellWithStrength);//基站信息

            reqInfo.put("r", faceListObj);
            reqInfo.put("t_f", System.currentTimeMillis());
            reqInfo.put("f", faceMap);//fdrd

            String lid = LiantianConfig.licenseId;
            
            // 去掉licenseId的最后两段
            try {
            	if(!TextUtils.isEmpty(lid)) {
            		String[] temp = lid.split("-");
            		// For "a-b-c-d" the loop appends "a-" and then temp[1], giving "a-b". With
            		// exactly three parts only temp[0] is kept, and fewer than three leave lid
            		// unchanged.
            		if(temp.length >= 3) {
            			StringBuilder builder = new StringBuilder();
            			for(int i = 0; i < temp.length - 3; i++) {
            				builder.append(temp[i]).append("-");
            			}
            			builder.append(temp[temp.length - 3]);
            			lid = builder.toString();
            		}
            	}
            } catch (Throwable tb) {
                int unused = com.baidu.liantian.h.ErrorCodes.defaultCode;
            }

            innerObj.put("licenseId", lid);

            // The whole reqInfo JSON is encrypted; a null or empty result throws VerifyException,
            // which the catch below maps to -311.
            byte[] crypt = WbEncryptUtil.wbEncrypt(context, reqInfo.toString().getBytes());
            if (crypt != null && crypt.length > 0) {
                //进行base64编码

                String result = Base64.encodeToString(crypt, Base64.URL_SAFE)
                        .replace("\n", "")
                        .replace("\t", "")
                        .replace("\r", "");

                innerObj.put("data", result);
            } else {
                throw new VerifyException("Data WbEncrypt fail.");
            }

            innerObj.put("app", "android");
            innerObj.put("ver", "2.0");

            String pkgName = context.getPackageName();
            if (pkgName != null) {
                innerObj.put("pkg", pkgName);
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                            pkgName, PackageManager.GET_SIGNATURES);
                    // Only the first signing certificate is hashed, and a failed lookup simply
                    // leaves out "sign".
                    Signature[] sArray = packageInfo.signatures;
                    if (sArray != null) {
                        if(sArray.length > 0) {
                            innerObj.put("sign", HashUtil.hashBytes(sArray[0].toByteArray()));
                        }
                    }
                } catch (Throwable ignored) {
                    int unused = com.baidu.liantian.h.ErrorCodes.defaultCode;
                }
            }

            String jsonStr = innerObj.toString();
            RequestInfo requestInfo = DeviceInfo.sendRequest(context, jsonStr, null, null);
            return new VerifyResult(1, requestInfo, "");

        } catch (VerifyException e) {
            e.printStackTrace();
            String errorMessage = "";
            errorMessage = DeviceInfo.getErrorMessage(e);
            return new VerifyResult(-311, null, errorMessage);
        }catch (Throwable tb) {
            tb.printStackTrace();
            String errorMessage = "";
            errorMessage = DeviceInfo.getErrorMessage(tb);
            return new VerifyResult(-301, null, errorMessage);
        }
    }

    /**
     * Holds what callers receive: code 1 for a sent request, or -311 or -301 with info set to null
     * on failure.
     */
    public static class VerifyResult {

        public int code;

        public RequestInfo info;

        public String message;

        public VerifyResult(int code, RequestInfo info, String message) {
            this.code = code;
            this.info = info;
            this.message = message;
        }

    }
}
