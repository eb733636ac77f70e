/*
 * Launches the app through its launcher intent and checks that the menu shows the app title and
 * five buttons: the modes 1対1, 1対N and 1対NN, read settings and exit.
 */
package jp.norroza.verificationapplication;

import static jp.norroza.verificationapplication.Screens.text;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Screens _screens = new Screens();

    @After
    public void tearDown() {
        _screens.closeAll();
    }

    @Test
    public void launcherOpensMenuWithAppNameAndFiveButtons() {
        // launch() casts the launched screen to MainActivity, so any other launcher screen fails
        // here before the asserts.
        final MainActivity main = _screens.launch();
        assertEquals("照合アプリ", text(main, R.id.textViewMainTitle));
        assertEquals("1対1", text(main, R.id.buttonMain1));
        assertEquals("1対N", text(main, R.id.buttonMain2));
        assertEquals("1対NN", text(main, R.id.buttonMain3));
        assertEquals("読取設定", text(main, R.id.buttonMain4));
        assertEquals("終了", text(main, R.id.buttonMain5));
    }
}
