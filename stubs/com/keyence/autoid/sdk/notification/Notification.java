// Stand-in for the terminal's notification SDK: the one LED and buzzer of the terminal, each
// change written to the log.
package com.keyence.autoid.sdk.notification;

import android.content.Context;
import android.util.Log;

public class Notification {

    public enum Led { RED, BLUE }

    private static final String TAG = "Notification";
    private static Led _led;

    private Notification() {
    }

    public static Notification createNotification(Context context) {
        return new Notification();
    }

    public void startLed(Led led, int onTime, int offTime, int repeatCount) {
        _led = led;
        Log.d(TAG, "LED " + led + " on " + onTime + "/" + offTime + " x" + repeatCount);
    }

    public void stopLed() {
        Log.d(TAG, "LED " + _led + " off");
        _led = null;
    }

    public void stopBuzzer() {
        Log.d(TAG, "buzzer off");
    }

    public void releaseNotification() {
        Log.d(TAG, "releaseNotification");
    }
}
