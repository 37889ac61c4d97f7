/*
 * Wraps the system DNS lookup so that each hostname resolution is logged with its duration. When
 * DebugConfig.isDebug() is true, it also logs every resolved address, then returns the system
 * result unchanged to OkHttp.
 */
package net.belmelor.baselib.http;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import net.belmelor.baselib.DebugConfig;
import net.belmelor.baselib.log.Logger;
import okhttp3.Dns;

public class LoggingDnsResolver implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // Wall-clock start time, so the logged cost is in milliseconds.
        long t = System.currentTimeMillis();
        // If resolution fails, Dns.SYSTEM throws UnknownHostException, which propagates before any
        // timing is logged.
        List<InetAddress> addresses = Dns.SYSTEM.lookup(hostname);
        Logger.info("lookup host: %s, cost time : %s", hostname,
                System.currentTimeMillis() - t);
        if (DebugConfig.isDebug() && addresses != null && !addresses.isEmpty()) {
            for (InetAddress address : addresses) {
                Logger.debug(address.toString());
            }
        }
        return addresses;
    }
}
