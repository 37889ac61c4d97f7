/*
 * Initializes MMKV before any table is opened, then registers a DataListener with the multi-data
 * manager before calling its initPre.
 */
package com.selveno.storage;

import android.content.Context;

import com.gallatec.multi.MultiDataManager;
import com.tencent.mmkv.MMKV;

public class StorageManager {

    public static void init(Context context) {
        MMKV.initialize(context);
        MultiDataManager.MANAGER.setOnMultiDataListener(new DataListener());
        MultiDataManager.initPre(context);
    }
}
