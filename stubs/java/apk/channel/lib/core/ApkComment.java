// Stand-in helper for the apk channel library (apk.channel.lib.core, not served): the channel is kept
// in the APK's ZIP comment as "channel=<name>"; this finds and rewrites that comment.
package apk.channel.lib.core;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

final class ApkComment {
    static final String PREFIX = "channel=";
    private static final int EOCD_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;

    private ApkComment() {
    }

    /** Offset of the end-of-central-directory record, or -1 when there is none. */
    static long findEocd(RandomAccessFile f) throws IOException {
        long length = f.length();
        long min = Math.max(0, length - EOCD_SIZE - 0xFFFF);
        for (long pos = length - EOCD_SIZE; pos >= min; pos--) {
            f.seek(pos);
            if (Integer.reverseBytes(f.readInt()) == EOCD_SIGNATURE) {
                f.seek(pos + 20);
                int commentLength = Short.toUnsignedInt(Short.reverseBytes(f.readShort()));
                if (pos + EOCD_SIZE + commentLength == length) return pos;
            }
        }
        return -1;
    }

    static String read(File apk) throws IOException {
        try (RandomAccessFile f = new RandomAccessFile(apk, "r")) {
            long eocd = findEocd(f);
            if (eocd < 0) return null;
            byte[] comment = new byte[(int) (f.length() - eocd - EOCD_SIZE)];
            f.seek(eocd + EOCD_SIZE);
            f.readFully(comment);
            String text = new String(comment, StandardCharsets.UTF_8);
            return text.startsWith(PREFIX) ? text.substring(PREFIX.length()) : null;
        }
    }

    static void write(File apk, String channel) throws IOException, ChannelWriteException {
        byte[] comment = (PREFIX + channel).getBytes(StandardCharsets.UTF_8);
        if (comment.length > 0xFFFF) throw new ChannelWriteException("channel too long");
        try (RandomAccessFile f = new RandomAccessFile(apk, "rw")) {
            long eocd = findEocd(f);
            if (eocd < 0) throw new ChannelWriteException("not a zip file: " + apk);
            f.seek(eocd + 20);
            f.writeShort(Short.reverseBytes((short) comment.length));
            f.write(comment);
            f.setLength(eocd + EOCD_SIZE + comment.length);
        }
    }
}
