/*
 * Reads the distribution channel stamped into the installed APK and writes a channel into an APK
 * file, both through the apk channel library. On the read side an empty result is replaced by a
 * default. On the write side failures are only printed and never reach the caller.
 */
package net.belmelor.kfwknight.utils;

import android.content.Context;
import android.text.TextUtils;

import apk.channel.lib.core.ChannelReader;
import apk.channel.lib.core.ChannelWriteException;
import apk.channel.lib.core.ChannelWriter;
import net.belmelor.baselib.log.Logger;

import java.io.File;
import java.io.IOException;

/**
 * 获取/修改 APK文件的渠道
 */

public class ChannelUtils {

    // 默认渠道
    private static final String DEFAULT_CHANNEL = "beijing";

    public static String getChannel(Context context) {
        return getChannelOrDefault(context, DEFAULT_CHANNEL);
    }

    public static String getChannelOrDefault(Context context, String defaultChannel) {
        String channel = ChannelReader.readChannel(context);
		Logger.info("get channel from apk : "+channel);
		// TextUtils.isEmpty counts both null and "" as missing, so an APK with no channel gets
		// defaultChannel and a warning in the log.
		if (TextUtils.isEmpty(channel)) {
			Logger.warn("channel is empty ,set default channel : " + defaultChannel);
			channel = defaultChannel;
		}
        return channel;
    }

    public static void writeChannel(File apkFile, String channel) {

        // The method returns nothing either way, so a caller can only tell that the write happened
        // from the success log line.
        try {
            ChannelWriter.writeChannel(apkFile, channel);
            Logger.logFormat("write channel successfully : '%s' in File: %s ", channel, apkFile + "");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ChannelWriteException e) {
            e.printStackTrace();
        }

    }
}
