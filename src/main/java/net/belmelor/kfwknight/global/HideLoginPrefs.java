/*
 * Stores the hide-login-mode flag as a boolean preference under PrefKeys.hideLoginMode, reading
 * false when it was never set.
 */
package net.belmelor.kfwknight.global;

import net.belmelor.kfwknight.utils.PrefsHelper;

public class HideLoginPrefs {


    private HideLoginPrefs() {

    }

    public static boolean isHideLogin() {
        return PrefsHelper.getBoolean(PrefKeys.hideLoginMode, false);
    }

    public static void setHideLogin(boolean on) {
        PrefsHelper.putBoolean(PrefKeys.hideLoginMode, on);
    }

}
