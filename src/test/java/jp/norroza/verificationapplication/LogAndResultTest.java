/*
 * Checks what each verification result leaves behind. Each result adds a line to a CSV log for its
 * mode under the app's external Documents folder, and read-only storage brings up an error dialog
 * instead. The OK, NG and reaching screens light the LED, vibrate and close on their own timing.
 * Each test drives the app through a Screens stack. LED changes are read from the Notification log
 * and vibration length from Robolectric's vibrator shadow.
 */
package jp.norroza.verificationapplication;

import static jp.norroza.verificationapplication.Screens.lastLog;
import static jp.norroza.verificationapplication.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogAndResultTest {
    private final Screens _screens = new Screens();

    @After
    public void tearDown() {
        // This close is required: ScanManager keeps its listeners in a static list, so a screen
        // left open would still take the next test's scans.
        _screens.closeAll();
    }

    private static File logFile(String mode) {
        final Context ctx = RuntimeEnvironment.getApplication();
        // The mode label is the file-name prefix, so "1対N" names 1対N_照合ログ.csv, beside the files of
        // the other modes.
        return new File(ctx.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), mode + "_照合ログ.csv");
    }

    private static long vibration() {
        final Context ctx = RuntimeEnvironment.getApplication();
        // Gives the duration of the latest vibration in milliseconds; the asserts expect 50 after
        // OK and 2000 after NG.
        return shadowOf((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    @Test
    public void eachJudgmentAppendsALineToTheFileOfItsMode() throws Exception {
        // Logging is tested on mounted storage; readOnlyMediumShowsErrorDialog sets the read-only
        // state instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final File log1n = logFile("1対N");
        log1n.getParentFile().mkdirs();
        // A line written before the app starts shows that the log is appended to, not rewritten:
        // it must stay first of the three lines.
        Files.write(log1n.toPath(), "earlier\n".getBytes(StandardCharsets.UTF_8));
        _screens.launch();
        final Activity verif = _screens.verification(R.id.buttonMain2, "M", null);
        _screens.scan("M");
        // Waiting 600 ms lets the OK screen close (it is still up at 500 ms), so the next scan
        // reaches the verification screen.
        _screens.idle(600);
        _screens.scan("X");
        _screens.front().findViewById(R.id.buttonNg1).performClick();
        final List<String> lines = Files.readAllLines(log1n.toPath());
        assertEquals(3, lines.size());
        assertEquals("earlier", lines.get(0));
        // The fields are timestamp, employee code, master, read value, read number and result; the
        // read number counts every read of the session, so the NG read is 2.
        assertTrue(lines.get(1).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d,E01,M,M,1,OK"));
        assertTrue(lines.get(2).endsWith(",E01,M,X,2,NG"));

        // A long press ends the 1:N session on the master scan screen, whose second button goes
        // back to the menu to start a 1:1 session.
        verif.findViewById(R.id.buttonVerif1).performLongClick();
        _screens.front().findViewById(R.id.buttonMastr2).performClick();
        _screens.verification(R.id.buttonMain1, "A", null);
        _screens.scan("A");
        final String line = Files.readAllLines(logFile("1対1").toPath()).get(0);
        // A 1:1 line has no read-number field: after the timestamp come only employee, master,
        // read value and result.
        assertEquals("E01,A,A,OK", line.substring(line.indexOf(',') + 1));
    }

    @Test
    public void nothingIsLoggedFromTheTwentiethRead() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        _screens.launch();
        // A count of 998 cannot be reached in 21 reads, so no reaching screen ends the session
        // part way through.
        final Activity verif = _screens.verification(R.id.buttonMain3, "M", "998");
        for (int i = 0; i < 21; i++) {
            _screens.scan("M");
            _screens.idle(600);
        }
        // 21 OK reads give only 20 lines, so the 21st read is not logged.
        assertEquals(20, Files.readAllLines(logFile("1対NN").toPath()).size());
        assertEquals(View.VISIBLE, verif.findViewById(R.id.textViewVerif8).getVisibility());
        assertEquals(View.GONE, verif.findViewById(R.id.textViewVerif7).getVisibility());
    }

    @Test
    public void readOnlyMediumShowsErrorDialog() {
        // Storage that is present but not writable must show a dialog and create no log file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        _screens.launch();
        _screens.verification(R.id.buttonMain1, "A", null);
        _screens.scan("A");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(logFile("1対1").exists());
    }

    @Test
    public void okAndNgScreensLightVibrateAndClose() {
        _screens.launch();
        final Activity verif = _screens.verification(R.id.buttonMain2, "M", null);
        _screens.scan("M");
        assertTrue(_screens.front() instanceof OkActivity);
        // Notification logs each LED change as "LED <color> on …" or "LED <color> off", so lastLog
        // returns the latest change.
        assertTrue(lastLog("Notification", "LED").startsWith("LED BLUE on"));
        assertEquals(50, vibration());
        // The OK screen closes between 500 and 600 ms and hands back to the 1:N verification
        // screen it came from.
        _screens.idle(500);
        assertTrue(_screens.front() instanceof OkActivity);
        _screens.idle(100);
        assertSame(verif, _screens.front());

        _screens.scan("X");
        final Activity ng = _screens.front();
        assertEquals("マスター：M", text(ng, R.id.textViewNg2));
        assertEquals("読取値：X", text(ng, R.id.textViewNg3));
        assertTrue(lastLog("Notification", "LED").startsWith("LED RED on"));
        assertEquals(2000, vibration());
        ng.findViewById(R.id.buttonNg1).performClick();
        assertSame(verif, _screens.front());
        // Dismissing the NG screen turns the red LED off.
        assertEquals("LED RED off", lastLog("Notification", "LED"));
    }

    @Test
    public void reachingScreenLightsAndClosesAfterThreeSeconds() {
        _screens.launch();
        _screens.verification(R.id.buttonMain3, "M", "1");
        _screens.scan("M");
        _screens.idle(600);
        assertTrue(_screens.front() instanceof ReachingActivity);
        assertTrue(lastLog("Notification", "LED").startsWith("LED BLUE on"));
        // The reaching screen stays 3 seconds (still up at 2900, gone at 3000) and then leads to
        // the master scan screen.
        _screens.idle(2900);
        assertTrue(_screens.front() instanceof ReachingActivity);
        _screens.idle(100);
        assertTrue(_screens.front() instanceof MasterInputActivity);
        assertEquals("LED BLUE off", lastLog("Notification", "LED"));
    }
}
