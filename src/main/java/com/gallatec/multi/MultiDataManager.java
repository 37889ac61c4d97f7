/*
 * Routes table loads and saves to one replaceable storage listener through a fixed inner delegate.
 * Tables keep a single reference to that delegate, while the listener behind it can change at any
 * time. The class also loads the eager tables up front.
 */
package com.gallatec.multi;

import android.content.Context;

import com.gallatec.multi.Interface.MultiConstants;
import com.gallatec.multi.annotation.OnMultiDataListener;
import com.gallatec.multi.annotation.Table;

/**
 * Holds the storage listener the tables load from and save to. Until one is set, loads keep the
 * defaults and saves are dropped.
 */
public enum MultiDataManager {
    MANAGER;

    private volatile OnMultiDataListener listener;

    private final OnMultiDataListener inner = new OnMultiDataListener() {
        @Override
        public <T> T onLoad(String key, String tag, T ot) {
            // The listener is read once into a local, so a concurrent setOnMultiDataListener
            // cannot swap it between the null check and the call.
            OnMultiDataListener l = listener;
            return l == null ? ot : l.onLoad(key, tag, ot);
        }

        @Override
        public <T> void onSave(String key, String tag, T nt) {
            OnMultiDataListener l = listener;
            if (l != null) {
                l.onSave(key, tag, nt);
            }
        }

        @Override
        public void onClear(String key) {
            OnMultiDataListener l = listener;
            if (l != null) {
                l.onClear(key);
            }
        }
    };

    public void setOnMultiDataListener(OnMultiDataListener l) {
        listener = l;
    }

    public OnMultiDataListener getInnerDataListener() {
        return inner;
    }

    /**
     * Loads every table that is not marked lazy, so it is ready before first use.
     */
    public static void initPre(Context context) {
        for (Class<?> type : MultiConstants.CLASSES.keySet()) {
            Table table = type.getAnnotation(Table.class);
            // A type without @Table counts as eager; a lazy type is loaded by MultiData on its
            // first get.
            if (table == null || !table.lazy()) {
                MultiData.DATA.get(type);
            }
        }
    }
}
