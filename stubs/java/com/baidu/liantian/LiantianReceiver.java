// Stand-in for an internal class of Baidu's liantian security SDK (com.baidu.liantian.LiantianReceiver): hands a broadcast to the SDK's plugins. No plugin can be
// loaded here, so an intent finds no handler.
package com.baidu.liantian;

import android.content.Context;
import android.content.Intent;

public class LiantianReceiver {

    public static void handleIntent(ClassLoader classLoader, Intent intent, Context context) {
    }
}
