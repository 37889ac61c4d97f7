/*
 * Appends log messages to k.log in the app files directory by registering itself with Logger as a
 * LogTree. install() adds one instance at most. Each log call formats the tag and message, then
 * opens the file, appends to it and closes it. EventReporter reaches the same file through
 * getLogFile.
 */
package net.belmelor.kfwknight.utils.report;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import net.belmelor.baselib.log.LogTree;
import net.belmelor.baselib.log.Logger;
import net.belmelor.baselib.utils.StringUtils;
import net.belmelor.kfwknight.global.AppConfig;

/**
 * 自动记录日志到指定文件
 */

public class FileLogger extends LogTree {

    private static final String LOG_FILE_NAME = "k.log";
    private static boolean installed = false;

    private FileLogger() {

    }
    public static void install() {
        if (installed) {
            return;
        }

        // The check is repeated under the class lock so that concurrent install() calls still add
        // only one tree.
        synchronized (FileLogger.class) {
            if (!installed) {
                Logger.addTree(new FileLogger());
                installed = true;
            }
        }
    }

    static File getLogFile() {
        String appPath = AppConfig.getAppFilesDir();
        return new File(appPath, LOG_FILE_NAME);
    }

    private void appendToFile(File file, String message) {
        if (file == null || StringUtils.isEmpty(message)) {
            return;
        }
        FileWriter fw = null;
        try {
            //如果文件存在，则追加内容；如果文件不存在，则创建文件
            fw = new FileWriter(file, true);
            fw.write(message);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    protected void log(final int priority, final String tag, final String message, Throwable tr) {
        // Each entry is the tag, a newline, the message and then a blank line; priority and the
        // throwable are not written.
        String log = tag + "\n" + message + "\n\n";
        appendToFile(getLogFile(), log);
    }

    @Override
    protected boolean isLoggable(String tag, int priority) {
        // Only priorities above Log.ERROR pass, which among Android's standard levels is
        // Log.ASSERT alone.
        return priority > Log.ERROR;
    }

}
