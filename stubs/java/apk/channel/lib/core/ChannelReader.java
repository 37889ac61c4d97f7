// Stand-in for the apk channel library's ChannelReader (apk.channel.lib.core, not served): reads the
// channel written into the installed APK's ZIP comment; null when there is none.
package apk.channel.lib.core;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public final class ChannelReader {
    private ChannelReader() {
    }

    public static String readChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null || !new File(apk).isFile()) return null;
        try {
            return ApkComment.read(new File(apk));
        } catch (IOException e) {
            return null;
        }
    }
}
