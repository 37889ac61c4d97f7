/*
 * Every table class provides this so it can be loaded, saved and named in storage.
 */
package com.gallatec.multi.Interface;

/**
 * A table implementation: its fields are loaded from and saved to storage as a whole.
 */
public interface IMultiData {

    void loadMulti(boolean force);

    void saveMulti();

    String tableName();

    boolean isLazy();
}
