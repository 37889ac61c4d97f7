/*
 * Builds one device report as a JSON string within a caller-given time limit. Two worker threads
 * fill a shared JSONObject: the first runs the engine check, ADB state, package hashes, sensors,
 * digest, proxy, MAC list and a native value, and the second runs the engine info collector.
 * Meanwhile the calling thread obtains an id and polls until both threads have set their static
 * done flags and the id is ready, or the deadline passes. Whatever has been written by then is
 * serialised and returned, and "" is returned on any outer failure.
 */
package com.baidu.liantian.detection;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.liantian.collector.CollectorState;
import com.baidu.liantian.collector.InfoCollector;
import com.baidu.liantian.collector.ProbeProvider;
import com.baidu.liantian.config2.SafeJson;
import com.baidu.liantian.config3.SignatureUtils;
import com.baidu.liantian.config3.SwitchConfig;
import com.baidu.liantian.device.DeviceInfo;
import com.baidu.liantian.storage.PreferencesHelper;
import com.baidu.liantian.sysinfo.SystemInfo;
import com.baidu.liantian.x0.jni.EngineProxy;
import com.baidu.liantian.x6.EngineImpl;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetectionRunner {

    /**
     * Completion flags for the polling loop; each worker sets its flag in both its normal and its
     * catch path, so a throwing worker still counts as finished.
     */
    public static boolean taskOneDone;

    public static boolean setTaskOneDone(boolean newValue) {
        return taskOneDone = newValue;
    }

    public static boolean taskTwoDone;

    public static boolean setTaskTwoDone(boolean newValue) {
        return taskTwoDone = newValue;
    }

    public static boolean taskThreeDone;


    public static String collectDeviceReport(
        final Context context,
        int timeoutInSec
    ) {
        // A non-positive limit skips all collection and returns "" at once.
        if (timeoutInSec <= 0) {
            return "";
        }

        try {
            // The flags are static, so they are cleared at the start of each call, otherwise a
            // previous call's true values would end the wait immediately.
            taskOneDone = false;
            taskTwoDone = false;
            taskThreeDone = false;

            // The deadline is wall-clock based: timeoutInSec 3 gives now + 3000 ms, which at 200
            // ms per poll allows about 15 checks.
            long timeoutTimeStamp = System.currentTimeMillis() + (Long.valueOf(timeoutInSec * 1000));

            // Both threads write into this same JSONObject, so its writes and its serialization
            // are synchronized on it.
            final JSONObject report = new JSONObject() {
                @Override
                public synchronized JSONObject put(String name, Object value) throws JSONException {
                    return super.put(name, value);
                }

                @Override
                public synchronized String toString() {
                    return super.toString();
                }
            };

            // One preferences helper and one engine proxy are shared by both threads, so their
            // stored hashes go through the same editor.
            final PreferencesHelper prefs = new PreferencesHelper(context);

            final EngineProxy proxy = EngineProxy.getInstance(context);

            Thread threadOne = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 环境检测1
                        EngineImpl.getInstance(context).fdcw(report);

                        try {
                            if (SwitchConfig.getSwitch(context, "plc20", true)) {
                                // Sets the shared ADB state to 1 or 0 before the later collectors
                                // in this thread run, and saves it as text under n_l_c_n_k_d_m and
                                // in the report under "7".
                                CollectorState.collectStatus = SignatureUtils.isAdbEnabled(context) ? 1 : 0;
                                String oldADBStatus = prefs.preferences.getString("n_l_c_n_k_d_m", "");
                                String newADBStatus = String.valueOf(CollectorState.collectStatus);
                                prefs.editor.putString("n_l_c_n_k_d_m", newADBStatus);
                                prefs.editor.commit();
                                SafeJson.putSafely(report, "7", newADBStatus);
                                if (newADBStatus == null) {
                                } else if (newADBStatus.equalsIgnoreCase(oldADBStatus)) {
                                } else {
                                }
                            } else {
                                // With the plc20 switch off, the state goes back to -1 and no key
                                // "7" is written.
                                CollectorState.collectStatus = -1;
                            }
                        } catch (Throwable e) {
                        }

                        // 包文件信息（顺序）
                        InfoCollector.collectPackageHashes(context, report, prefs);

                        try {
                            //传感器信息
                            if (SwitchConfig.getSwitch(context, "plc84", true)) {
                                String sensorStr = "";
                                try {
                                    sensorStr = SystemInfo.getSensorInfo(context);
                                } catch (Throwable e) {
                                }
                                SafeJson.putSafely(report, "71", sensorStr);
                            }

                        } catch (Throwable e) {

                        }

                        // 文件降噪MD5信息
                        InfoCollector.collectEngineDigest(context, report, proxy, prefs);

                        // 代理域名信息
                        InfoCollector.collectProxyHost(context, report, prefs);

                        try {
                            //mac信息
                            if (SwitchConfig.getSwitch(context, "plc71", true)) {
                                List<String> macInfoList = SystemInfo.getMacList(context);
                                String macInfoStr = "";
                                try {
                                    if (macInfoList != null && macInfoList.size() > 0) {
                                        StringBuffer temp2 = new StringBuffer();

                                        for (String value2 : macInfoList) {
                                            temp2.append(value2);
                                            temp2.append(";");
                                        }

                                        // Joins the entries with ";" and drops the trailing
                                        // separator, so ["a", "b"] becomes "a;b"; an empty or null
                                        // list leaves "".
                                        macInfoStr = temp2.substring(0, temp2.length() - 1);
                                    }
                                } catch (Throwable e) {
                                }

                                SafeJson.putSafely(report, "59", macInfoStr);
                            }

                        } catch (Throwable e) {

                        }

                        try {
                            // mac and imei
                            if (SwitchConfig.getSwitch(context, "plc83", true)) {
                                // Key "69" is written as "" first, so it is present even when the
                                // native call returns nothing or throws.
                                SafeJson.putSafely(report, "69", "");
                                String macimei = (String) proxy.jnictl(1114131, null, null, null);
                                if (!TextUtils.isEmpty(macimei)) {
                                    SafeJson.putSafely(report, "69", macimei);
                                }
                            }

                        } catch (Throwable e) {

                        }

                        setTaskOneDone(true);
                    } catch (Throwable e) {
                        setTaskOneDone(true);
                    }
                }
            });


            Thread threadTwo = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The plc03 switch decides whether collectEngineInfo writes key "1" at
                        // all.
                        boolean isOpenEngineInfoCollection = SwitchConfig.getSwitch(context, "plc03", true);
                        InfoCollector.collectEngineInfo(context, isOpenEngineInfoCollection, proxy, report, prefs);
                        setTaskTwoDone(true);
                    } catch (Throwable e) {
                        setTaskTwoDone(true);
                    }
                }
            });

            String eid = null;

            try {
                // The id is requested on the calling thread before the workers start; it stays
                // null when the nested switch is off or the call throws, and key "109" is then
                // skipped.
                if (SwitchConfig.getNestedSwitch(context, "plc104", "43", true)) {

                    eid = ProbeProvider.getInstance().obtainId(context);

                }
            } catch (Throwable e) {
            }

            threadOne.start();
            threadTwo.start();


            // Waits for all three flags but leaves at the deadline even if some are false; the
            // report is then returned without the missing workers' keys.
            while (!taskOneDone || !taskTwoDone || !taskThreeDone) {
                if ((timeoutTimeStamp - System.currentTimeMillis()) > 0) {
                    Thread.sleep(200);

                    // The third flag is re-checked after each sleep through DeviceInfo.isIdReady,
                    // so it depends only on the id, not on a worker thread.
                    taskThreeDone = DeviceInfo.isIdReady(eid);
                } else {
                    break;
                }
            }

            try {
                if (!TextUtils.isEmpty(eid)) {
                    // The pair's two parts are joined with ":" into the value of "109".
                    Pair idPair = ProbeProvider.getInstance().toIdPair(eid);
                    SafeJson
                        .putSafely(
                            report, "109", (String) idPair.first + ":" + (String) idPair.second);
                }
            } catch (Throwable e) {

            }

            // The report is serialised through its synchronized toString, so a worker still
            // running after a timeout cannot write to it in the middle of serialisation.
            return report.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
