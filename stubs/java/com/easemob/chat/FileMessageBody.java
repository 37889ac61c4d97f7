// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.FileMessageBody): a local file sent as
// an image, voice, video or plain file (length in seconds for voice and video).
package com.easemob.chat;

import java.io.File;

public class FileMessageBody extends MessageBody {
    private final String localUrl;
    private final int length;

    public FileMessageBody(String localUrl, int length) {
        this.localUrl = localUrl;
        this.length = length;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public int getLength() {
        return length;
    }

    @Override
    public String toString() {
        return localUrl == null ? "" : new File(localUrl).getName();
    }
}
