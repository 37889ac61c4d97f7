/*
 * Activity that finishes in its own onCreate, so it is started and closed without ever showing
 * content.
 */
package net.belmelor.kfwknight.push;

import android.app.Activity;
import android.os.Bundle;

/**
 * The activity handed to GeTui for keeping the push service alive; it shows nothing and closes at
 * once.
 */
public class GTPushLiveActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
