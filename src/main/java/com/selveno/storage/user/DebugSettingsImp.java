/*
 * Holds the two debug_setting doubles in fields and syncs them with storage through the manager's
 * inner data listener. loadMulti reads both keys, each setter updates one field and writes it at
 * once, and saveMulti writes both.
 */
package com.selveno.storage.user;

import com.gallatec.multi.Interface.IMultiData;
import com.gallatec.multi.MultiDataManager;
import com.gallatec.multi.MultiDataUtil;

final public class DebugSettingsImp implements IMultiData,com.selveno.storage.user.DebugSettings {

    public double debugLng = 0.0d;

    public double debugLat = 0.0d;

    public DebugSettingsImp() {
    }

    @Override
    public double getDebugLat() {
        return this.debugLat;
    }

    @Override
    public double getDebugLng() {
        return this.debugLng;
    }

    /**
     * Each field's current value is passed as the load default, so a key with nothing stored keeps
     * that value, which is 0.0 before any load or set.
     */
    @Override
    public void loadMulti(boolean force) {
        this.debugLng = MultiDataManager.MANAGER.getInnerDataListener().onLoad("debug_setting", "debugLng", Double.valueOf(this.debugLng)).doubleValue();
        this.debugLat = MultiDataManager.MANAGER.getInnerDataListener().onLoad("debug_setting", "debugLat", Double.valueOf(this.debugLat)).doubleValue();
    }

    @Override
    public void saveMulti() {
        MultiDataManager.MANAGER.getInnerDataListener().onSave("debug_setting", "debugLng", this.debugLng);
        MultiDataManager.MANAGER.getInnerDataListener().onSave("debug_setting", "debugLat", this.debugLat);
    }

    @Override
    public void setDebugLat(double lat) {
        this.debugLat = lat;
        MultiDataManager.MANAGER.getInnerDataListener().onSave("debug_setting", "debugLat", Double.valueOf(lat));
    }

    /**
     * Writes the new value through the listener right away instead of waiting for saveMulti.
     */
    @Override
    public void setDebugLng(double lng) {
        this.debugLng = lng;
        MultiDataManager.MANAGER.getInnerDataListener().onSave("debug_setting", "debugLng", Double.valueOf(lng));
    }

    @Override
    public String tableName() {
        return "debug_setting";
    }

    @Override
    public String toString() {
        return MultiDataUtil.GSON.toJson(this);
    }

    /**
     * Matches lazy = true in the DebugSettings table annotation.
     */
    @Override
    public boolean isLazy() {
        return true;
    }

}
