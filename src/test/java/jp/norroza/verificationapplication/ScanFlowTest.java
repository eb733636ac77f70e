/*
 * Walks the operator's path through the scanning screens and checks which screen comes next after
 * each scan, button and timeout. The path runs employee code, master code, the count for 1対NN,
 * then verification. Scans go through ScanManager.trigger, which reaches only screens that have
 * added a listener. So each test brings the next screen up through front(), which scan and idle
 * also call, before triggering. The last test reads the scanner's shared config group and
 * keystroke settings to see which group each screen switches to and what is restored.
 */
package jp.norroza.verificationapplication;

import static jp.norroza.verificationapplication.Screens.enter;
import static jp.norroza.verificationapplication.Screens.lastLog;
import static jp.norroza.verificationapplication.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.keyence.autoid.sdk.scan.ScanManager;
import com.keyence.autoid.sdk.scan.scanparams.DataOutput;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ScanFlowTest {
    private final Screens _screens = new Screens();

    @After
    public void tearDown() {
        _screens.closeAll();
    }

    @Test
    public void oneToOneMatchOpensOkAndReturnsToMasterScan() {
        _screens.launch();
        // verification() always scans E01 as the employee code, which is why later screens show
        // 担当者：E01.
        final Activity verif = _screens.verification(R.id.buttonMain1, "A-1", null);
        assertEquals("照合アプリ(1対1)", text(verif, R.id.textViewVerifTitle));
        assertEquals("マスター：A-1", text(verif, R.id.textViewVerif4));
        _screens.scan("A-1");
        assertTrue(_screens.front() instanceof OkActivity);
        // In 1:1 the OK screen, once closed after 600 ms, leads back to the master scan screen
        // with the employee kept.
        _screens.idle(600);
        final Activity master = _screens.front();
        assertTrue(master instanceof MasterInputActivity);
        assertEquals("担当者：E01", text(master, R.id.textViewMastr3));
    }

    @Test
    public void employeeScreenReturnsDecodedCodeIgnoresEmptyScanAndGoesBack() {
        _screens.launch().findViewById(R.id.buttonMain1).performClick();
        // The employee screen's first button goes back to the menu.
        _screens.front().findViewById(R.id.buttonEmpNo1).performClick();
        assertTrue(_screens.front() instanceof MainActivity);

        _screens.front().findViewById(R.id.buttonMain1).performClick();
        final Activity emp = _screens.front();
        // An empty read is ignored: the employee screen stays in front.
        _screens.scan("");
        assertSame(emp, _screens.front());
        // The raw bytes are Shift_JIS here and UTF-8 below; the master screen must show the same
        // name either way.
        ScanManager.trigger("QR", "山田", "山田".getBytes(Charset.forName("Shift_JIS")));
        assertEquals("担当者：山田", text(_screens.front(), R.id.textViewMastr3));
        _screens.front().findViewById(R.id.buttonMastr1).performClick();
        // This front() opens the employee screen that the button started, so the next trigger has
        // a listener to reach.
        _screens.front();
        ScanManager.trigger("QR", "佐藤", "佐藤".getBytes(StandardCharsets.UTF_8));
        assertEquals("担当者：佐藤", text(_screens.front(), R.id.textViewMastr3));
    }

    @Test
    public void masterScreenIgnoresEmptyScanCancelsToEmployeeAndGoesBackToMenu() {
        _screens.launch().findViewById(R.id.buttonMain2).performClick();
        _screens.scan("E01");
        final Activity master = _screens.front();
        assertEquals("照合アプリ(1対N)", text(master, R.id.textViewMasterTitle));
        _screens.scan("");
        assertSame(master, _screens.front());
        // The master screen's first button goes back to the employee screen; its second button,
        // pressed after a new code, goes to the menu.
        master.findViewById(R.id.buttonMastr1).performClick();
        assertTrue(_screens.front() instanceof EmpNoInputActivity);
        _screens.scan("E02");
        _screens.front().findViewById(R.id.buttonMastr2).performClick();
        assertTrue(_screens.front() instanceof MainActivity);
    }

    @Test
    public void oneToNCountsUntilLongPressAndPassesReadCountOn() {
        _screens.launch();
        final Activity verif = _screens.verification(R.id.buttonMain2, "M", null);
        _screens.scan("M");
        _screens.idle(600);
        assertSame(verif, _screens.front());
        _screens.scan("X");
        // The NG screen must be dismissed with its button before the verification screen is in
        // front again.
        _screens.front().findViewById(R.id.buttonNg1).performClick();
        assertSame(verif, _screens.front());
        assertEquals("正：1", text(verif, R.id.textViewVerif5));
        assertEquals("不正：1", text(verif, R.id.textViewVerif6));
        // Two reads leave 18 of the 20 reads the session allows.
        assertEquals("残り読取回数：18", text(verif, R.id.textViewVerif7));

        // A long press ends the 1:N session. Scanning the same master opens a new verification
        // screen that still shows 18 remaining reads, so the read count carries over instead of
        // restarting.
        verif.findViewById(R.id.buttonVerif1).performLongClick();
        final Activity master = _screens.front();
        assertEquals("担当者：E01", text(master, R.id.textViewMastr3));
        _screens.scan("M");
        assertEquals("残り読取回数：18", text(_screens.front(), R.id.textViewVerif7));
    }

    @Test
    public void countScreenTakesOneTo998AndCancelsToMasterScan() {
        _screens.launch().findViewById(R.id.buttonMain3).performClick();
        _screens.scan("E01");
        _screens.scan("M");
        final Activity count = _screens.front();
        // 0 and 999 fall outside 1–998, and the empty and letter inputs are not numbers. Each must
        // show textViewNumber2 and leave the count screen open.
        for (String wrong : new String[] {"0", "999", "", "ab"}) {
            enter(count, wrong);
            assertEquals(View.VISIBLE, count.findViewById(R.id.textViewNumber2).getVisibility());
            assertSame(count, _screens.front());
        }
        // The count screen's cancel button leads to the master scan screen, not the menu.
        count.findViewById(R.id.buttonNumber1).performClick();
        assertTrue(_screens.front() instanceof MasterInputActivity);
        _screens.scan("M");
        enter(_screens.front(), "998");
        // 998, the top of the accepted range, shows on the verification screen as the repeat
        // count.
        assertEquals("繰り返し回数：998", text(_screens.front(), R.id.textViewVerif9));
    }

    @Test
    public void oneToNNEndsOnReachingWhenOkCountEqualsTheCount() {
        _screens.launch();
        // With a count of 2, the first OK returns to verification. The second OK, once its screen
        // closes after 600 ms, opens the reaching screen, which gives way to master scan after
        // 3000 ms.
        final Activity verif = _screens.verification(R.id.buttonMain3, "M", "2");
        _screens.scan("M");
        _screens.idle(600);
        assertSame(verif, _screens.front());
        _screens.scan("M");
        _screens.idle(600);
        assertTrue(_screens.front() instanceof ReachingActivity);
        _screens.idle(3000);
        assertTrue(_screens.front() instanceof MasterInputActivity);
    }

    @Test
    public void scanningScreenHoldsScannerOnlyWhileInFront() {
        // ScanManager keeps the group in force and each group's keystroke setting in static
        // fields, so this instance sees what the screens set.
        final ScanManager scanner = ScanManager.createScanManager(RuntimeEnvironment.getApplication());
        final DataOutput output = new DataOutput();
        output.keyStrokeOutput.enabled = false;
        // Groups 0–2 start with keystroke output off and group 9 is left in force, so the test can
        // tell what each screen switches to and what it puts back.
        for (int group = 0; group < 3; group++) {
            scanner.changeConfigGroupId(group);
            scanner.setConfig(output);
        }
        scanner.changeConfigGroupId(9);
        _screens.launch().findViewById(R.id.buttonMain1).performClick();
        _screens.front();
        // The employee screen uses group 0 and writes keystroke output off. The master screen
        // below uses group 1, and the 1:1 verification screen uses group 2.
        assertEquals(0, scanner.getConfigGroupId());
        assertEquals("keyStrokeOutput=false", lastLog("ScanManager", "keyStroke"));
        _screens.scan("E01");
        _screens.front();
        assertEquals(1, scanner.getConfigGroupId());
        _screens.scan("M");
        _screens.front();
        assertEquals(2, scanner.getConfigGroupId());

        _screens.scan("M");
        assertTrue(_screens.front() instanceof OkActivity);
        // With the OK screen in front, group 9 is in force again: the group found before the first
        // screen took the scanner.
        assertEquals(9, scanner.getConfigGroupId());
        for (int group = 0; group < 3; group++) {
            // Each screen gives its group back the keystroke setting that it found there.
            scanner.changeConfigGroupId(group);
            final DataOutput found = new DataOutput();
            scanner.getConfig(found);
            assertFalse(found.keyStrokeOutput.enabled);
        }
        scanner.changeConfigGroupId(9);
        // The verification screen no longer listens while OK is in front, so this X is expected to
        // produce no NG screen. After OK closes, the 1:1 flow lands on master scan.
        _screens.scan("X");
        _screens.idle(600);
        assertTrue(_screens.front() instanceof MasterInputActivity);
    }
}
