/*
 * Checks the read-settings screen, opened by the menu's fourth button. Its seven numbers are
 * seeded into apparam.db on first start and saved or discarded by its two buttons. They are
 * checked field by field, each failure with its own message, and read back by later screens.
 * Helpers fill and read the seven fields in FIELDS order. One test calls DbAccess directly to
 * check lookups by key.
 */
package jp.norroza.verificationapplication;

import static jp.norroza.verificationapplication.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * type() and shown() both walk this order, and the seeded values 1–7 come out in it.
     */
    private static final int[] FIELDS = {R.id.editTextNumberDecimalSetting1,
            R.id.editTextNumberDecimalSetting2, R.id.editTextNumberDecimalSetting3,
            R.id.editTextNumberDecimalSetting4, R.id.editTextNumberDecimalSetting5,
            R.id.editTextNumberDecimalSetting6, R.id.editTextNumberDecimalSetting7};
    private final Screens _screens = new Screens();

    @After
    public void tearDown() {
        _screens.closeAll();
    }

    private Activity openSettings() {
        _screens.front().findViewById(R.id.buttonMain4).performClick();
        return _screens.front();
    }

    /**
     * values needs at least seven entries; any beyond seven are ignored.
     */
    private static void type(Activity settings, String... values) {
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) settings.findViewById(FIELDS[i])).setText(values[i]);
        }
    }

    private static String shown(Activity settings) {
        final StringBuilder s = new StringBuilder();
        for (int field : FIELDS) {
            s.append(text(settings, field)).append(' ');
        }
        // trim drops the trailing space, so the seed reads as "1 2 3 4 5 6 7".
        return s.toString().trim();
    }

    @Test
    public void firstStartSeedsDatabaseAndLoadsTheSevenNumbers() {
        final MainActivity main = _screens.launch();
        assertTrue(main.getDatabasePath("apparam.db").exists());
        assertEquals("1 2 3 4 5 6 7", shown(openSettings()));
    }

    @Test
    public void saveIsWrittenToDatabaseAndReachesScanningScreens() {
        _screens.launch();
        final Activity settings = openSettings();
        type(settings, "3", "10", "9", "8", "7", "6", "5");
        settings.findViewById(R.id.buttonSetting1).performClick();
        assertTrue(_screens.front() instanceof MainActivity);
        // Closing everything and launching again shows the saved values are read back on a fresh
        // start.
        _screens.closeAll();

        _screens.launch();
        assertEquals("3 10 9 8 7 6 5", shown(openSettings()));
        _screens.front().findViewById(R.id.buttonSetting2).performClick();
        _screens.front().findViewById(R.id.buttonMain1).performClick();
        // The first field feeds the employee code screen, shown two digits wide: 3 reads as (03).
        assertEquals("読取設定(03)", text(_screens.front(), R.id.textViewEmpNo2));
    }

    @Test
    public void cancelKeepsMemoryAndDatabase() {
        _screens.launch();
        Activity settings = openSettings();
        type(settings, "9", "9", "9", "9", "9", "9", "9");
        // Cancel drops the typed 9s; both reopening and a fresh launch show 1–7.
        settings.findViewById(R.id.buttonSetting2).performClick();
        assertEquals("1 2 3 4 5 6 7", shown(openSettings()));
        _screens.closeAll();
        _screens.launch();
        assertEquals("1 2 3 4 5 6 7", shown(openSettings()));
    }

    @Test
    public void eachCheckShowsItsOwnMessageAndKeepsTheScreen() {
        _screens.launch();
        final Activity settings = openSettings();
        // Each row holds seven field values, then the expected message. Empty, non-numeric and
        // out-of-range (outside 1–10) inputs are each checked on different fields, and every
        // failure keeps the settings screen in front.
        final String[][] cases = {
                {"", "2", "3", "4", "5", "6", "7", "担当者コードの読取設定を入力してください"},
                {"1", "2", "3", "x", "5", "6", "7", "1対Nのマスター読取設定は数値で入力してください"},
                {"1", "2", "3", "4", "5", "6", "", "1対NNの照合読取設定を入力してください"},
                {"0", "2", "3", "4", "5", "6", "7", "担当者コードの読取設定は1～10で入力してください"},
                {"1", "2", "11", "4", "5", "6", "7", "1対1の照合読取設定は1～10で入力してください"},
        };
        for (String[] c : cases) {
            // copyOf keeps the seven values and drops the message at index 7.
            type(settings, java.util.Arrays.copyOf(c, 7));
            settings.findViewById(R.id.buttonSetting1).performClick();
            assertEquals(c[7], text(settings, R.id.textViewSetting6));
            assertEquals(View.VISIBLE, settings.findViewById(R.id.textViewSetting6).getVisibility());
            assertSame(settings, _screens.front());
        }
        // With the message shown, both buttons keep their full height and scroll into view.
        _screens.idle(0);
        for (int id : new int[] {R.id.buttonSetting1, R.id.buttonSetting2}) {
            final View button = settings.findViewById(id);
            assertTrue(button.getHeight() >= button.getMinimumHeight());
            // Scrolls the whole button into view; its visible rectangle must then span its full
            // height.
            button.requestRectangleOnScreen(new Rect(0, 0, button.getWidth(), button.getHeight()), true);
            _screens.idle(0);
            final Rect seen = new Rect();
            assertTrue(button.getGlobalVisibleRect(seen));
            assertEquals(button.getHeight(), seen.height());
        }
    }

    @Test
    public void unknownKeyReadsMinusOneAndUpdatesNoRow() {
        final DbAccess db = new DbAccess(RuntimeEnvironment.getApplication());
        // NONE matches no row, so the write changes nothing and the read gives -1. 1NVERIF takes
        // the new value, while 1NMASTER keeps its seed of 4.
        db.setNo("NONE", 9);
        db.setNo("1NVERIF", 10);
        assertEquals(-1, (int) db.getNo("NONE"));
        assertEquals(10, (int) db.getNo("1NVERIF"));
        assertEquals(4, (int) db.getNo("1NMASTER"));
    }

    @Test
    public void exitFinishesTheMenu() {
        final MainActivity main = _screens.launch();
        main.findViewById(R.id.buttonMain5).performClick();
        assertTrue(main.isFinishing());
    }
}
