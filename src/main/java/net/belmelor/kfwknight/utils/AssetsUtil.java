/*
 * Lists the entries under an asset path through the context's AssetManager, and returns an empty
 * array when the context is null.
 */
package net.belmelor.kfwknight.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;

import net.belmelor.baselib.log.Logger;

public class AssetsUtil {

    public static String[] listAssets(Context context, String path) throws IOException {
        if (context == null) {
            Logger.error("AssetsUtil", "context is null");
            return new String[0];
        }
        AssetManager assets = context.getAssets();
        String[] files = null;
        try {
            files = assets.list(path);
        } catch (RuntimeException e) {
            Logger.warn("AssetsUtil", "AssetManager has been destroyed", e);
        }
        // Still null if list threw a RuntimeException, so in that case callers get null rather
        // than an empty array.
        return files;
    }
}
