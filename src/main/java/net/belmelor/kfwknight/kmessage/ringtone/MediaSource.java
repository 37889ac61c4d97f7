/*
 * Describes one playable item by URI or file path, plus a key.
 */
package net.belmelor.kfwknight.kmessage.ringtone;

import android.net.Uri;

public interface MediaSource {
    Uri getUri();
    String getKey();
    String getPath();
}
