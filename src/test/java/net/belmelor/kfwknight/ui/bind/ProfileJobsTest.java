/*
 * Edits the courier's profile through fragments in NewPageActivity against a freshly logged-in
 * BackendServer. The results are checked both in backend.state and in PrefsHelper, the place the
 * app reads them from later. The nickname and gender changes go through the server and are
 * confirmed by a toast. The avatar test picks the single preset in grid B and checks only the URL
 * stored locally.
 */
package net.belmelor.kfwknight.ui.bind;

import static net.belmelor.kfwknight.ui.bind.MineTestSupport.idleUntil;
import static net.belmelor.kfwknight.ui.bind.MineTestSupport.page;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import com.chad.library.adapter.base.BaseQuickAdapter;

import stubs.server.BackendServer;
import net.belmelor.kfwknight.R;
import net.belmelor.kfwknight.ui.NewPageActivity;
import net.belmelor.kfwknight.ui.mine.HeadPicFragment;
import net.belmelor.kfwknight.utils.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Nickname, gender and preset avatar, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = MineTestSupport.startAndLogin();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void newNicknameIsSavedOnTheServerAndInThePrefs() throws Exception {
        Activity page = Robolectric.buildActivity(NewPageActivity.class,
                page(NicknameFragment.class).putExtra("key_edit_data", "Courier One")).setup().get();
        ((TextView) page.findViewById(R.id.et_name)).setText("Rider K");
        page.findViewById(R.id.btn_submit).performClick();
        // The activity finishes only after the save succeeds, so the backend and the prefs can be
        // read right after.
        idleUntil(page::isFinishing);

        assertEquals("Rider K", backend.state.courier(MineTestSupport.MOBILE).nickname);
        assertEquals("Rider K", PrefsHelper.getString("user_nickname"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void presetAvatarFromTheAssetsBecomesTheHeadPortrait() throws Exception {
        Activity page = Robolectric.buildActivity(NewPageActivity.class, page(HeadPicFragment.class)).setup().get();
        RecyclerView grid = page.findViewById(R.id.recycler_view_B);
        // The grid's adapter appears only after the presets are loaded, hence the wait.
        idleUntil(() -> grid.getAdapter() != null);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) grid.getAdapter();
        // Exactly one preset image is expected in the B grid; position 0 below relies on this.
        assertEquals(1, adapter.getData().size());
        // Calls the adapter's item listener directly for position 0, the same call a tap on the
        // first cell makes.
        adapter.getOnItemClickListener().onItemClick(adapter, grid, 0);

        // The stored URL points into the app's assets, not to an uploaded picture.
        assertEquals("file:///android_asset/head/B1.png", PrefsHelper.getString("head_portrait_url"));
    }

    @Test
    public void genderPickedOnTheProfileIsSaved() throws Exception {
        Activity page = Robolectric.buildActivity(NewPageActivity.class, page(CustomerProfileFragment.class)).setup().get();
        // The profile has loaded (the courier's name shows): its answer comes no more after the pick's.
        idleUntil(() -> ((TextView) page.findViewById(R.id.tv_name)).length() > 0);
        page.findViewById(R.id.tv_gender).performClick();
        ArrayList<View> rows = new ArrayList<>();
        // Finds the dialog row by its label; the first match is clicked, and the same label is
        // asserted on the profile below.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(rows, "女", View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        // The save toast marks the server's answer; only after it are the label and the prefs
        // checked.
        idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("女", ((TextView) page.findViewById(R.id.tv_gender)).getText().toString());
        // The gender is stored in the prefs as an int, and the option picked here maps to 2.
        assertEquals(2, PrefsHelper.getInt("user_gender"));
    }
}
