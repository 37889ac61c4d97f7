/*
 * Keeps knight_state values in public fields and moves them through the manager's inner data
 * listener. loadMulti has to run before the map accessors are used, because the map field is null
 * until then. The string setters write through at once, while the map setter only refills the
 * existing map.
 */
package com.selveno.storage.user;

import com.gallatec.multi.Interface.IMultiData;
import com.gallatec.multi.MultiDataManager;
import com.gallatec.multi.MultiDataUtil;
import com.gallatec.multi.MultiHashMap;

import java.util.HashMap;
import java.util.Map;

final public class KnightStateImp implements IMultiData, KnightState {

    public String temperaturePopDate = "";

    public Map<String, String> setNowDayOnlineTime = null;

    public String showPopCurrentDay = "";

    public KnightStateImp() {
    }

    @Override
    public Map<String, String> getNowDayOnlineTime() {
        return this.setNowDayOnlineTime;
    }

    @Override
    public String getShowPopCurrentDay() {
        return this.showPopCurrentDay;
    }

    @Override
    public String getTemperaturePopDate() {
        return this.temperaturePopDate;
    }

    @Override
    public void loadMulti(boolean force) {
        // A null field is replaced by "" here, so the default handed to the listener is never
        // null.
        this.temperaturePopDate = MultiDataManager.MANAGER.getInnerDataListener().onLoad("knight_state", "temperaturePopDate", this.temperaturePopDate == null ? "" : this.temperaturePopDate);
        // A new MultiHashMap bound to this table and key is passed as the default, so the field
        // ends up holding either the listener's result or that map.
        this.setNowDayOnlineTime = MultiDataManager.MANAGER.getInnerDataListener().onLoad("knight_state", "setNowDayOnlineTime", new MultiHashMap("knight_state", "setNowDayOnlineTime"));
        this.showPopCurrentDay = MultiDataManager.MANAGER.getInnerDataListener().onLoad("knight_state", "showPopCurrentDay", this.showPopCurrentDay == null ? "" : this.showPopCurrentDay);
    }

    @Override
    public void saveMulti() {
        MultiDataManager.MANAGER.getInnerDataListener().onSave("knight_state", "temperaturePopDate", this.temperaturePopDate);
        MultiDataManager.MANAGER.getInnerDataListener().onSave("knight_state", "setNowDayOnlineTime", this.setNowDayOnlineTime);
        MultiDataManager.MANAGER.getInnerDataListener().onSave("knight_state", "showPopCurrentDay", this.showPopCurrentDay);
    }

    /**
     * Replaces the contents of the map field, not the reference, so anyone holding the old
     * reference sees the change. A null argument is swapped for a new MultiHashMap for this table
     * and key. If the argument is the field's own map, it is copied first, because clear() would
     * otherwise empty the source before putAll; setNowDayOnlineTime(getNowDayOnlineTime())
     * therefore keeps its entries. No onSave is issued here; saveMulti writes the map.
     */
    @Override
    public void setNowDayOnlineTime(Map<String, String> map) {
        if (map == null) {
            map = new MultiHashMap("knight_state", "setNowDayOnlineTime");
        } else if (map == this.setNowDayOnlineTime) {
            map = new HashMap<>(map);
        }
        this.setNowDayOnlineTime.clear();
        this.setNowDayOnlineTime.putAll(map);
    }

    @Override
    public void setShowPopCurrentDay(String date) {
        // Null becomes "", so both the field and the stored value stay non-null.
        if (date == null) {
            date = "";
        }
        this.showPopCurrentDay = date;
        MultiDataManager.MANAGER.getInnerDataListener().onSave("knight_state", "showPopCurrentDay", date);
    }

    @Override
    public void setTemperaturePopDate(String date) {
        if (date == null) {
            date = "";
        }
        this.temperaturePopDate = date;
        MultiDataManager.MANAGER.getInnerDataListener().onSave("knight_state", "temperaturePopDate", date);
    }

    @Override
    public String tableName() {
        return "knight_state";
    }

    @Override
    public String toString() {
        return MultiDataUtil.GSON.toJson(this);
    }

    @Override
    public boolean isLazy() {
        return true;
    }

}
