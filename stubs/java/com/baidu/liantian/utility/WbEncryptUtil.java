// Stand-in for an internal class of Baidu's liantian security SDK (com.baidu.liantian.utility.WbEncryptUtil): white-box encryption inside the native engine,
// which can't load here: nothing is encrypted (null), which the caller reports as a failure.
package com.baidu.liantian.utility;

import android.content.Context;

public class WbEncryptUtil {

    public static byte[] wbEncrypt(Context context, byte[] data) {
        return null;
    }
}
