/*
 * Checks that ChannelUtils reports the channel stored in the APK at the application's sourceDir,
 * and falls back to a default when none is stored. Each test builds a small ZIP in a temporary
 * folder and points the Robolectric application's sourceDir at it. The channel is then read back
 * through getChannel, so writes must go to the same file the app is pointed at.
 */
package net.belmelor.kfwknight.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The analytics channel is read from the installed APK: a channel written into the APK is the one
 * reported, and an APK without one reports the default channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelUtilsTest {

    /**
     * TemporaryFolder removes the built APK after each test, so every test starts from an APK
     * without a channel.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The archive must be closed before it is returned, because the ZIP end record is only written
     * on close and the channel writer needs a finished archive.
     */
    private File apk() throws Exception {
        File apk = tmp.newFile("app.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
        }
        return apk;
    }

    @Test
    public void channelWrittenIntoTheApkIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = apk();
        ChannelUtils.writeChannel(apk, "xian");
        app.getApplicationInfo().sourceDir = apk.getAbsolutePath();

        assertEquals("xian", ChannelUtils.getChannel(app));

        // Writing a second channel replaces the first rather than adding to it, so the next read
        // sees only the new one.
        ChannelUtils.writeChannel(apk, "chengdu");
        assertEquals("chengdu", ChannelUtils.getChannel(app));
    }

    @Test
    public void apkWithoutChannelReportsTheDefault() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().sourceDir = apk().getAbsolutePath();

        // With no channel in the APK, getChannel gives the built-in default, while
        // getChannelOrDefault gives whatever fallback the caller passes.
        assertEquals("beijing", ChannelUtils.getChannel(app));
        assertEquals("other", ChannelUtils.getChannelOrDefault(app, "other"));
    }
}
