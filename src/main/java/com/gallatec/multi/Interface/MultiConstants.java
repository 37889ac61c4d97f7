/*
 * Static registry that maps storage interface classes to the implementation classes used for them,
 * filled once when the class loads.
 */
package com.gallatec.multi.Interface;

import com.selveno.storage.user.DebugSettings;
import com.selveno.storage.user.DebugSettingsImp;
import com.selveno.storage.user.KnightState;
import com.selveno.storage.user.KnightStateImp;
import com.selveno.storage.user.UserCommonState;
import com.selveno.storage.user.UserCommonStateImp;

import java.util.HashMap;

public final class MultiConstants {

    /**
     * Keyed by interface class. HashMap.get returns null for any interface not put in the static
     * block below.
     */
    public final static HashMap<Class<?>,Class<?>> CLASSES = new HashMap<>();


    static {
        // 新增class需要添加到这里
        CLASSES.put(KnightState.class,KnightStateImp.class);
        CLASSES.put(UserCommonState.class,UserCommonStateImp.class);
        CLASSES.put(DebugSettings.class,DebugSettingsImp.class);
    }
}
