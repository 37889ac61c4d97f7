package net.belmelor.kfwknight.ui.team;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import net.belmelor.kfwknight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The create-team screen's name and slogan fields refuse emoji and keep the screen's length limits.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamNameInputTest {

    @Test
    public void teamNameDropsEmojiAndKeepsItsLengthLimit() {
        CreateCombatActivity activity = Robolectric.buildActivity(CreateCombatActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.et_team_name);
        EditText slogan = activity.findViewById(R.id.et_team_slogan);

        name.setText("飞\uD83D\uDE00驰\u2764队");
        slogan.append("快\uD83D\uDE80送");
        assertEquals("飞驰队", name.getText().toString());
        assertEquals("快送", slogan.getText().toString());

        name.setText("一二三四五六七八");
        assertEquals("一二三四五六", name.getText().toString());
    }
}
