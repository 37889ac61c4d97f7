/*
 * Declares the lazy "knight_state" table, which holds two date strings and one string-to-string
 * map. Keys are the names in the annotations, so the map is stored under "setNowDayOnlineTime" for
 * both its getter and its setter.
 */
package com.selveno.storage.user;

import com.gallatec.multi.annotation.Get;
import com.gallatec.multi.annotation.Set;
import com.gallatec.multi.annotation.Table;

import java.util.Map;

@Table(
        name = "knight_state",
        lazy = true
)
public interface KnightState {

    @Get(name = "temperaturePopDate")
    String getTemperaturePopDate();

    @Set(name = "temperaturePopDate")
    void setTemperaturePopDate(String date);

    @Get(name = "setNowDayOnlineTime")
    Map<String, String> getNowDayOnlineTime();

    @Set(name = "setNowDayOnlineTime")
    void setNowDayOnlineTime(Map<String, String> map);

    @Get(name = "showPopCurrentDay")
    String getShowPopCurrentDay();

    @Set(name = "showPopCurrentDay")
    void setShowPopCurrentDay(String date);
}
