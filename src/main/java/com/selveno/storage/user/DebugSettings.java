/*
 * Declares two double settings in the lazy "debug_setting" table. Each getter and setter pair
 * shares one key, and DebugSettingsImp uses those same key names.
 */
package com.selveno.storage.user;

import com.gallatec.multi.annotation.Get;
import com.gallatec.multi.annotation.Set;
import com.gallatec.multi.annotation.Table;

@Table(
        name = "debug_setting",
        lazy = true
)
public interface DebugSettings {

    @Get(name = "debugLng")
    double getDebugLng();

    @Set(name = "debugLng")
    void setDebugLng(double select);

    @Get(name = "debugLat")
    double getDebugLat();

    @Set(name = "debugLat")
    void setDebugLat(double lat);
}
