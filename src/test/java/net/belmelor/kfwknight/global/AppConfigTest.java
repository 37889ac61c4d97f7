package net.belmelor.kfwknight.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.belmelor.kfwknight.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The developer switch chooses the test host at launch, so it must be a stored setting; cached
 * adverts live in the folder that "clear cache" deletes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void debugSwitchIsStoredInTheAppSettings() {
        assertFalse(AppConfig.isDebug());
        AppConfig.setDebug(true);
        assertTrue(AppConfig.isDebug());
        assertTrue(PrefsHelper.getBoolean(AppConfig.DEBUG_KEY, false));
        AppConfig.setDebug(false);
        assertFalse(AppConfig.isDebug());
    }

    @Test
    public void cachedAdvertsLiveInTheAdvertFolder() {
        File advert = new File(AppConfig.getFilePath("a.png"));
        assertEquals(new File(AppConfig.getAdvertDir()), advert.getParentFile());
        assertTrue(advert.getParentFile().isDirectory());
    }
}
