/*
 * Hosts a single BaseFragment chosen from the launching intent and hands the screen's behavior to
 * it. FragmentFactory builds the fragment on first use from the stored intent. Swipe-back,
 * toolbar, login need, key presses, clicks and activity results are then passed to that fragment.
 * The bar, title, back text and right-side texts and flags come from intent extras such as
 * SHOW_BAR_KEY or TITLE_KEY.
 */
package net.belmelor.kfwknight.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import net.belmelor.kfwknight.ui.base.BaseActivity2;
import net.belmelor.kfwknight.ui.base.BaseFragment;

public class NewPageActivity extends BaseActivity2 {
    public static final String SHOW_BAR_KEY = "intent_show_bar";
    public static final String SHOW_TITLE_KEY = "intent_show_title";

    public static final String SHOW_LEFT_KEY = "intent_show_left";
    public static final String SHOW_RIGHT_KEY = "intent_show_right";
    public static final String SHOW_RIGHT_PRINT_KEY = "intent_show_right_print";

    public static final String TITLE_KEY = "intent_title";
    public static final String RIGHT_PRINT_KEY = "intent_right_print";
    public static final String BACK_KEY = "intent_back";
    public static final String RIGHT_KEY = "intent_right";

    public static final String FRAGMENT_ROUTE_PATH_KEY = "fragment.route.path";
    public static final String FRAGMENT_NAME_KEY = "fragmentName";
    /**
     * Created lazily by getDelegate and then reused, so every call goes to the same fragment.
     */
    protected BaseFragment delegate;
    /**
     * Copied from getIntent at the start of onCreate. Every getter reads it, so none may run
     * earlier.
     */
    protected Intent intent;

    @Override
    public boolean isSwipeBackEnabled() {
        return getDelegate().isSwipeBackEnabled();
    }

    @Override
    public FragmentActivity getHostActivity() {
        return getDelegate().getHostActivity();
    }

    @Override
    public boolean isToolbarHidden() {
        return getDelegate().isToolbarHidden();
    }

    @Override
    protected String getBackText() {
        String stringExtra = intent.getStringExtra(BACK_KEY);
        // A missing or empty back text becomes "", while the other text getters pass null through.
        return TextUtils.isEmpty(stringExtra) ? "" : stringExtra;
    }

    @Override
    protected String getRightPrintText() {
        return intent.getStringExtra(RIGHT_PRINT_KEY);
    }

    @Override
    protected String getRightText() {
        return intent.getStringExtra(RIGHT_KEY);
    }

    @Override
    protected String getTitleText() {
        return intent.getStringExtra(TITLE_KEY);
    }

    @Override
    protected boolean isShowLeft() {
        // When an extra is absent, the back button and the bar are shown, while the right button,
        // the right print button and the title stay hidden.
        return intent.getBooleanExtra(SHOW_LEFT_KEY, true);
    }

    @Override
    protected boolean isShowBar() {
        return intent.getBooleanExtra(SHOW_BAR_KEY, true);
    }

    @Override
    protected boolean isShowRight() {
        return intent.getBooleanExtra(SHOW_RIGHT_KEY, false);
    }

    @Override
    protected boolean isShowRightPrint() {
        return intent.getBooleanExtra(SHOW_RIGHT_PRINT_KEY, false);
    }

    @Override
    protected boolean isShowTitle() {
        return intent.getBooleanExtra(SHOW_TITLE_KEY, false);
    }

    @Override
    public BaseFragment getDelegate() {
        if (delegate == null) {
            delegate = FragmentFactory.createFromIntent(intent);
        }

        return delegate;
    }

    public void setBackText(CharSequence backText) {
        backTextView.setText(backText);
    }

    public void setTitleText(CharSequence titleName) {
        titleTextView.setText(titleName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getDelegate().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        getDelegate().onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, because any getter or getDelegate call made during the base
        // class's onCreate reads this field.
        intent = getIntent();
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The fragment sees the key first, and the activity's default handling runs only when the
        // fragment returns false.
        return getDelegate().onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean needsLogin() {
        return getDelegate().needsLogin();
    }
}
