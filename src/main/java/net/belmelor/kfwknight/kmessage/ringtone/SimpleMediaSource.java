/*
 * Holds either a file path or a URI, whichever constructor was used, leaving the other null.
 */
package net.belmelor.kfwknight.kmessage.ringtone;

import android.net.Uri;

public class SimpleMediaSource implements MediaSource {
    private String path;
    private Uri uri;

    public SimpleMediaSource(String path) {
        this.path = path;
    }

    public SimpleMediaSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public String getKey() {
        // Uses Object.hashCode, since it is not overridden here, so the key identifies this
        // instance rather than its path or URI.
        return hashCode() + "";
    }

    @Override
    public String getPath() {
        return path;
    }
}
