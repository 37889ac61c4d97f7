/*
 * Works out whether a fragment is really on screen by combining three conditions: it is resumed,
 * its own user-visible hint and isVisible() both hold, and the same holds for every ancestor
 * fragment. The check reruns on resume, pause, hidden changes, hint changes and every global
 * layout of the activity's decor view. onVisibilityChanged fires only when the combined result
 * flips. isVisibleToUser() exposes the last result, which the child-fragment helpers use to find
 * visible children and pass key events down to them.
 */
package net.belmelor.kfwknight.ui.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.AnimRes;
import androidx.annotation.AnimatorRes;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * Fragment具有都不可见时的回调
 *
 */

public class VisibilityFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener
{
    public static final String TAG = "YL_BaseFrag";

    /**
     * 标识当前Fragment是否在Activity中展示
     */
    protected boolean resumed = false;

    /**
     * 当前自己是可见的
     */
    protected boolean visible = true;

    /**
     * 父Fragment是否可见的
     */
    protected boolean parentVisible = true;

    /**
     * 标识当前可见状态是否是最终状态
     */
    protected boolean dispatchedVisible = false;


    @Override
    public void onResume()
    {
        super.onResume();
        // Only a real change of the resumed flag triggers a recheck.
        if (!resumed)
        {
            resumed = true;
            dispatchVisibility();
        }

    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (resumed)
        {
            resumed = false;
            dispatchVisibility();
        }
    }

    /**
     * 当前界面销毁时，会调用
     */
    @CallSuper
    @Override
    public void onDestroyView()
    {
        // Both flags go false first, then the decor-view layout listener is removed so later
        // layouts no longer call into a fragment whose view is gone.
        resumed = false;
        visible = false;
        if (getActivity() != null)
        {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null)
        {
            // Listening on the whole window's decor view means any layout pass in the window
            // rechecks this fragment's visibility.
            getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }



    @Override
    public void onGlobalLayout()
    {
        dispatchVisibility();
    }


    @CallSuper
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchVisibility();
    }

    /**
     * 去组合各个条件，判断当前相关界面是否是真实可见
     */
    @CallSuper
    protected void dispatchVisibility() {
        // Example: the fragment is resumed and its own view is visible, but a parent is hidden, so
        // the result is false. If true was last dispatched, the XOR is true and
        // onVisibilityChanged(false) runs once; later calls with the same result do nothing.
        visible = isSelfVisible();
        parentVisible = isParentVisible();
        if (dispatchedVisible ^ (resumed && visible && parentVisible)) {
            // Toggling! visible state inconsistency
            dispatchedVisible = resumed && visible && parentVisible;
            onVisibilityChanged(dispatchedVisible);
        }
    }

    protected boolean isParentVisible() {
        Fragment parentFragment = getParentFragment();
        boolean parentVisible = true;
        // Walks up the ancestors and stops at the first one whose hint or isVisible() is false; a
        // fragment with no parent counts as visible.
        while (parentFragment != null && parentVisible) {
            parentVisible = parentFragment.getUserVisibleHint() && parentFragment.isVisible();
            parentFragment = parentFragment.getParentFragment();
        }
        return parentVisible;
    }

    protected boolean isSelfVisible() {
        // Needs both the user-visible hint and isVisible().
        return getUserVisibleHint() && isVisible();
    }

    @CallSuper
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchVisibility();
    }

    /**
     * Hook for subclasses, called once per change of the combined result.
     */
    protected void onVisibilityChanged(boolean isShow) {
    }


    public boolean isVisibleToUser() {
        // Returns the values stored by the last dispatch, not a fresh check.
        return resumed  && visible && parentVisible;
    }

    public boolean hasVisibleChildFragment()
    {
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if (!childFragments.isEmpty())
        {
            // Scans from the last added child down and stops at the first one that reports itself
            // visible; children that are not VisibilityFragment are skipped.
            for (int i = childFragments.size() - 1; i >= 0; i--)
            {
                Fragment childFragment = childFragments.get(i);
                if (childFragment instanceof VisibilityFragment)
                {
                    VisibilityFragment baseFrag = (VisibilityFragment) childFragment;
                    if (baseFrag.isVisibleToUser())
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public boolean dispatchKeyToChildren(int keyCode, KeyEvent event)
    {
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if (!childFragments.isEmpty())
        {
            for (int i = childFragments.size() - 1; i >= 0; i--)
            {
                Fragment childFragment = childFragments.get(i);
                if (childFragment instanceof VisibilityFragment)
                {
                    VisibilityFragment baseFrag = (VisibilityFragment) childFragment;
                    if (baseFrag.isVisibleToUser())
                    {
                        if (baseFrag.dispatchKeyToChildren(keyCode, event))
                        {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }


    public void popSelf()
    {
        // Removes this fragment with a close transition. commitAllowingStateLoss lets the removal
        // go through even after the host state is saved; nothing happens when the fragment is not
        // added.
        if (isAdded() && getFragmentManager() != null)
        {
            getFragmentManager()
                    .beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                    .remove(this)
                    .commitAllowingStateLoss();
        }
    }

    public void popSelfWithAnimation(@AnimatorRes @AnimRes int animation)
    {
        if (isAdded() && getFragmentManager() != null)
        {
            // Same removal, with no enter animation and the given animation as the exit animation
            // for this fragment.
            getFragmentManager()
                    .beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                    .setCustomAnimations(0, animation)
                    .remove(this)
                    .commitAllowingStateLoss();
        }
    }

}
