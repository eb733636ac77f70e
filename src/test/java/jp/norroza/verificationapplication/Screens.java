package jp.norroza.verificationapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.keyence.autoid.sdk.scan.ScanManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The operator's screen stack, run as the system runs it: what the screen in front starts for a
 * result comes in front of it, and a finished screen hands its result back to the one below.
 */
final class Screens {
    /**
     * Both stacks are pushed and popped together, so the top intent is the one that started the
     * top screen.
     */
    private final Deque<ActivityController<? extends Activity>> _stack = new ArrayDeque<>();
    private final Deque<Intent> _requests = new ArrayDeque<>();

    /** Starts the app through the manifest's launcher entry. */
    MainActivity launch() {
        final Context ctx = RuntimeEnvironment.getApplication();
        return (MainActivity) open(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
    }

    /** The screen in front, once finished screens are closed and started ones opened. */
    Activity front() {
        // This repeats until nothing changes, because a result handed down may make the screen
        // below finish or start another.
        while (!_stack.isEmpty()) {
            final Activity top = _stack.peek().get();
            if (top.isFinishing()) {
                close();
                continue;
            }
            final IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next == null) {
                return top;
            }
            // The top screen is paused before the new one opens over it.
            _stack.peek().pause();
            open(next.intent);
        }
        // Returns null once every screen has finished.
        return null;
    }

    /** Leaves the screens, so that no listener of theirs stays with the scanner. */
    void closeAll() {
        // Only the top screen is resumed, since the others were paused when they were covered. An
        // empty stack is left as it is.
        if (!_stack.isEmpty()) {
            _stack.peek().pause();
        }
        for (ActivityController<? extends Activity> c : _stack) {
            c.stop().destroy();
        }
        _stack.clear();
    }

    /** From the menu through employee code and master scans (and the count for 1:NN) to verification. */
    Activity verification(int modeButton, String master, String count) {
        front().findViewById(modeButton).performClick();
        scan("E01");
        scan(master);
        if (count != null) {
            // A null count skips the count screen, which only 1:NN shows.
            enter(front(), count);
        }
        return front();
    }

    /** Pulls the trigger on a code while the screen in front is there to take it. */
    void scan(String data) {
        // This first opens what the last step started, so the read reaches that screen's listener.
        front();
        ScanManager.trigger("QR", data, data.getBytes());
    }

    /** Types text into the count field and presses Enter. */
    static void enter(Activity a, String text) {
        final TextView field = a.findViewById(R.id.editTextNumberDecimalNumber1);
        field.setText(text);
        field.requestFocus();
        // Enter is sent down and then up, the two events a real key press gives.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lets time pass with the screen in front. */
    void idle(long millis) {
        front();
        // Runs the main-looper tasks due within millis, such as screens that close on a timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The last line logged under tag that starts with prefix. */
    static String lastLog(String tag, String prefix) {
        // Stays null if no line under tag starts with prefix.
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                last = item.msg;
            }
        }
        return last;
    }

    private Activity open(Intent intent) {
        try {
            final Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            _stack.push(Robolectric.buildActivity(cls, intent).setup());
            _requests.push(intent);
            return _stack.peek().get();
        } catch (ClassNotFoundException e) {
            // An intent naming a class that cannot be found fails the test.
            throw new AssertionError(e);
        }
    }

    private void close() {
        final ActivityController<? extends Activity> child = _stack.pop();
        final Intent request = _requests.pop();
        // The finished screen is paused before its result code and data are read. The screen below
        // gets the result before it resumes.
        final Activity finished = child.pause().get();
        if (!_stack.isEmpty()) {
            shadowOf(_stack.peek().get()).receiveResult(request,
                    shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            _stack.peek().resume();
        }
        child.stop().destroy();
    }
}
