/*
 * Routes the multi-data library's clear, load and save callbacks straight to the shared CommonKV
 * instance, so table and key arguments become MMKV tables and keys.
 */
package com.selveno.storage;

import com.gallatec.multi.annotation.OnMultiDataListener;

public class DataListener implements OnMultiDataListener {

    @Override
    public void onClear(String table) {
        CommonKV.INSTANCE.clear(table);
    }

    @Override
    public <T> T onLoad(String table, String name, T target) {
        return CommonKV.INSTANCE.get(table, name, target);
    }

    @Override
    public <T> void onSave(String table, String name, T target) {
        CommonKV.INSTANCE.put(table, name, target);
    }
}
