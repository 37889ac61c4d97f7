/*
 * Listener hooks for loading, saving and clearing values by key and tag.
 */
package com.gallatec.multi.annotation;

public interface OnMultiDataListener{

    public <T> T onLoad(String key,String tag,T ot);

    public <T> void onSave(String key, String tag, T nt);

    public void onClear(String key);
}
