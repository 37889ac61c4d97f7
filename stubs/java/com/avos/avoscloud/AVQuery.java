// Stand-in for LeanCloud's AVQuery. LeanCloud's service can't be reached here, so a query finds
// nothing: the callback gets an empty list, on the main thread as with the real SDK.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class AVQuery<T extends AVObject> {
    private final String className;

    public AVQuery(String className) {
        this.className = className;
    }

    public void findInBackground(final FindCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.done(new ArrayList<T>(), null));
    }
}
