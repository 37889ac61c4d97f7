// Stand-in for the apk channel library's ChannelWriteException (apk.channel.lib.core, not served):
// the file has no ZIP end record to carry a channel.
package apk.channel.lib.core;

public class ChannelWriteException extends Exception {
    public ChannelWriteException(String message) {
        super(message);
    }
}
