package com.selveno.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selveno.storage.user.DebugSettingsImp;
import com.selveno.storage.user.KnightStateImp;
import com.selveno.storage.user.UserCommonStateImp;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The settings tables the jobs rest on: what a setter stores is there for the next instance (as
 * after a restart), of each type, and each table keeps its own keys.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageRulesTest {

    @Before
    public void setUp() {
        StorageManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void typedValuesSurviveANewInstance() {
        UserCommonStateImp state = new UserCommonStateImp();
        state.loadMulti(false);
        assertTrue("unset personalise switch reads as on", state.getPersonaliseSelect());
        state.setPersonaliseSelect(false);
        state.setFaceDetectDate("2026-12-14");

        DebugSettingsImp debug = new DebugSettingsImp();
        debug.loadMulti(false);
        debug.setDebugLat(30.274085);
        debug.setDebugLng(120.155070);

        KnightStateImp knight = new KnightStateImp();
        knight.loadMulti(false);
        knight.setTemperaturePopDate("2026-12-13");
        knight.getNowDayOnlineTime().put("2026-12-14", "130");

        UserCommonStateImp state2 = new UserCommonStateImp();
        state2.loadMulti(true);
        assertFalse(state2.getPersonaliseSelect());
        assertEquals("2026-12-14", state2.getFaceDetectDate());

        DebugSettingsImp debug2 = new DebugSettingsImp();
        debug2.loadMulti(true);
        assertEquals(30.274085, debug2.getDebugLat(), 0.0);
        assertEquals(120.155070, debug2.getDebugLng(), 0.0);

        KnightStateImp knight2 = new KnightStateImp();
        knight2.loadMulti(true);
        assertEquals("2026-12-13", knight2.getTemperaturePopDate());
        assertEquals("130", knight2.getNowDayOnlineTime().get("2026-12-14"));
    }

    @Test
    public void eachTableKeepsItsOwnValues() {
        CommonKV kv = CommonKV.INSTANCE;
        kv.put("user_1001", "faceDetectDate", "2026-12-01");
        kv.put("user_1002", "faceDetectDate", "2026-12-02");
        kv.put("user_1002", "grabCount", 7);

        assertEquals("2026-12-01", kv.get("user_1001", "faceDetectDate", ""));
        assertEquals("2026-12-02", kv.get("user_1002", "faceDetectDate", ""));
        assertEquals(Integer.valueOf(0), kv.get("user_1001", "grabCount", 0));

        new DataListener().onClear("user_1001");
        assertEquals("", kv.get("user_1001", "faceDetectDate", ""));
        assertEquals("2026-12-02", kv.get("user_1002", "faceDetectDate", ""));
        assertEquals(Integer.valueOf(7), kv.get("user_1002", "grabCount", 0));
    }

    @Test
    public void everyChangeToTheOnlineTimeMapSurvivesANewInstance() {
        KnightStateImp knight = new KnightStateImp();
        knight.loadMulti(false);
        Map<String, String> times = knight.getNowDayOnlineTime();
        times.put("2026-12-12", "60");
        times.put("2026-12-13", "90");
        times.putIfAbsent("2026-12-14", "10");
        times.merge("2026-12-14", "20", (a, b) -> String.valueOf(Integer.parseInt(a) + Integer.parseInt(b)));
        times.keySet().remove("2026-12-12");
        times.entrySet().removeIf(e -> e.getKey().equals("2026-12-13"));

        KnightStateImp knight2 = new KnightStateImp();
        knight2.loadMulti(true);
        assertEquals(Collections.singletonMap("2026-12-14", "30"), knight2.getNowDayOnlineTime());
    }
}
