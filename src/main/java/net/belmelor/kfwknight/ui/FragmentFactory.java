/*
 * Builds a BaseFragment from the fully qualified class name carried in an Intent extra.
 * createFromIntent reads the name, loadFragment resolves it by reflection once and caches the
 * Class by that name, and instantiate calls its no-argument constructor.
 */
package net.belmelor.kfwknight.ui;

import androidx.collection.SimpleArrayMap;

import android.content.Intent;

import net.belmelor.baselib.log.Logger;
import net.belmelor.kfwknight.ui.base.BaseFragment;

public final class FragmentFactory {

    /**
     * The value under this key must be the fully qualified name of a BaseFragment subclass.
     */
    public static final String EXTRA_FRAGMENT_NAME = "fragmentName";
    /**
     * Shared by every caller for the life of the process; entries are added on first lookup and
     * never removed.
     */
    private final static SimpleArrayMap<String, Class<BaseFragment>> classCache = new SimpleArrayMap<>();

    private FragmentFactory() {

    }

    public static BaseFragment createFromIntent(Intent intent) {
        if (intent == null) {
            throw new RuntimeException("the intent cannot be null");
        }
        String baseFragmentName = intent.getStringExtra(EXTRA_FRAGMENT_NAME);
        return loadFragment(baseFragmentName);
    }

    /**
     * Any construction failure, such as a missing public no-argument constructor, is printed and
     * becomes a null return instead of an exception.
     */
    private static <T extends BaseFragment> BaseFragment instantiate(Class<T> fragmentClass) {
        T fragment = null;
        try {
            fragment = fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    private static BaseFragment loadFragment(String baseFragmentName) {
        try {
            Class<BaseFragment> clazz = classCache.get(baseFragmentName);
            if (clazz == null) {
                clazz = (Class<BaseFragment>) Class.forName(baseFragmentName);
                Logger.debug("FragmentFactory create Class: " + baseFragmentName);
                classCache.put(baseFragmentName, clazz);
            } else {
                Logger.debug("FragmentFactory get cache Class: " + baseFragmentName);
            }
            return instantiate(clazz);
        } catch (ClassNotFoundException e) {
            // The unresolved name is wrapped in an unchecked exception, so a bad extra ends the
            // caller's flow.
            throw new RuntimeException(baseFragmentName + ": ClassNotFound");
        } catch (ClassCastException e) {
            throw new RuntimeException("the fragment must be a subclass of BaseFragment");
        }
    }

}
