package net.belmelor.kfwknight.ui.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's pages: inflates {@link #getLayoutId()}, hands the root to
 * {@link #initViews(View)}, and answers the host activity's questions (toolbar, login, keys).
 */
public abstract class BaseFragment extends VisibilityFragment implements View.OnClickListener {

    protected View rootView;

    protected abstract int getLayoutId();

    protected abstract void initViews(View rootView);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(rootView);
        return rootView;
    }

    /** Whether the page is currently shown to the user. */
    public boolean isFragmentVisible() {
        return isVisibleToUser();
    }

    /** The title shown in the host's bar when the host got none. */
    protected String getTitle() {
        return null;
    }

    public boolean isTitleBarHidden() {
        return false;
    }

    public boolean isFullScreen() {
        return false;
    }

    public boolean isToolbarHidden() {
        return false;
    }

    public boolean isSwipeBackEnabled() {
        return true;
    }

    public boolean needsLogin() {
        return false;
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    /**
     * Key events from the host activity; return true when the page consumed the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return dispatchKeyToChildren(keyCode, event);
    }

    /**
     * The page's status frame (a baselib StatusLayout holding the empty-state views), if it has
     * one: shown when the page has nothing to list, hidden while there is content.
     */
    public View getStatusLayout() {
        return null;
    }

    /**
     * Called each time the page becomes visible to the user; isFirst on the first time, so a
     * page can load its data only once it is shown.
     */
    protected void onLazyLoad(boolean isFirst) {
    }

    private boolean lazyLoaded;

    @Override
    protected void onVisibilityChanged(boolean isShow) {
        super.onVisibilityChanged(isShow);
        if (isShow) {
            boolean isFirst = !lazyLoaded;
            lazyLoaded = true;
            onLazyLoad(isFirst);
        }
    }

    public void showEmpty() {
        View statusLayout = getStatusLayout();
        if (statusLayout != null) {
            statusLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showContent() {
        View statusLayout = getStatusLayout();
        if (statusLayout != null) {
            statusLayout.setVisibility(View.GONE);
        }
    }
}
