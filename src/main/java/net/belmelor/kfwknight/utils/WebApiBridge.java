package net.belmelor.kfwknight.utils;

import android.app.Activity;

/**
 * The object the app's web pages reach as "androidWebApi". The pages' scripts are served by the
 * backend and are not part of this project, so no script calls are known here; the bridge holds
 * the page's activity for them.
 */
public class WebApiBridge {

    private final Activity activity;

    public WebApiBridge(Activity activity) {
        this.activity = activity;
    }
}
