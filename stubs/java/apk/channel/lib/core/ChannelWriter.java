// Stand-in for the apk channel library's ChannelWriter (apk.channel.lib.core, not served): writes the
// channel into an APK's ZIP comment, replacing any earlier one.
package apk.channel.lib.core;

import java.io.File;
import java.io.IOException;

public final class ChannelWriter {
    private ChannelWriter() {
    }

    public static void writeChannel(File apkFile, String channel) throws IOException, ChannelWriteException {
        ApkComment.write(apkFile, channel);
    }
}
