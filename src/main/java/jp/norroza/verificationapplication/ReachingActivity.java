/*
 * Signals arrival with the blue LED and a short vibration, then closes itself after three seconds
 * without setting a result.
 */
package jp.norroza.verificationapplication;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;

import androidx.appcompat.app.AppCompatActivity;

import com.keyence.autoid.sdk.notification.Notification;

//目的地へ到着
public class ReachingActivity extends AppCompatActivity {

    private Notification _nf;

    @SuppressLint("ServiceCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reaching);

        //Notificationオブジェクトを生成
        _nf = Notification.createNotification(this);
        //LED点灯
        _nf.startLed(Notification.Led.BLUE, 600, 1, 1);//LEDCOLOR 点灯時間 点灯間隔 点灯回数
        // Vibration errors are swallowed so the close is still scheduled.
        try {
            Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (vib.hasVibrator()) vib.vibrate(50); //50ミリ秒間振動させる(0.05秒)
        } catch (Exception ignored) {
        }

        //待機
        Handler handler = new Handler();
        // The delay is longer than the 600 ms LED time, so the screen stays up after the light
        // ends; stopLed and stopBuzzer run before finish.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                _nf.stopLed();
                _nf.stopBuzzer();
                finish();
            }
        }, 3000);//ミリ秒
    }

}
