// Stand-in for an internal class of Baidu's liantian security SDK (com.baidu.liantian.sysinfo.SystemInfo): the device's sensors and network hardware addresses.
package com.baidu.liantian.sysinfo;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SystemInfo {

    public static String getSensorInfo(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        StringBuilder names = new StringBuilder();
        if (manager != null) {
            for (Sensor sensor : manager.getSensorList(Sensor.TYPE_ALL)) {
                if (names.length() > 0) {
                    names.append(',');
                }
                names.append(sensor.getName());
            }
        }
        return names.toString();
    }

    public static List<String> getMacList(Context context) {
        List<String> macs = new ArrayList<>();
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = networkInterface.getHardwareAddress();
                if (address == null || address.length == 0) {
                    continue;
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : address) {
                    if (mac.length() > 0) {
                        mac.append(':');
                    }
                    mac.append(String.format("%02x", b));
                }
                macs.add(mac.toString());
            }
        } catch (Exception e) {
            // none readable
        }
        return macs;
    }
}
