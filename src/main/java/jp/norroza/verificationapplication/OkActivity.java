/*
 * Confirms a match: it lights the blue LED, gives a short vibration and closes itself after 0.6
 * seconds without setting a result. Back is ignored, so it cannot end the screen early.
 */
package jp.norroza.verificationapplication;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;

import androidx.appcompat.app.AppCompatActivity;

import com.keyence.autoid.sdk.notification.Notification;

//照合比較一致
public class OkActivity extends AppCompatActivity {


    private Notification _nf;

    @SuppressLint("ServiceCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ok);
        //Notificationオブジェクトを生成
        _nf = Notification.createNotification(this);
        //LED点灯
        _nf.startLed(Notification.Led.BLUE, 600, 1, 1);//LEDCOLOR 点灯時間 点灯間隔 点灯回数
        // A missing vibrator service or a failed call is ignored so the timed close still gets
        // scheduled.
        try {
            Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (vib.hasVibrator()) vib.vibrate(50); //50ミリ秒間振動させる(0.05秒)
        } catch (Exception ignored) {
        }

        //待機
        Handler handler = new Handler();
        // The Handler is made on the main thread, so the close runs there; the delay matches the
        // LED time.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                _nf.stopLed();
                _nf.stopBuzzer();
                finish();
            }
        }, 600);//ミリ秒(0.6秒)
    }

    @Override
    protected void onDestroy() {
        // Released after the timed callback has stopped the LED and buzzer and finished the
        // screen.
        super.onDestroy();
        //解放
        _nf.releaseNotification();
    }

    /**********************************************
     * 戻るキー無効化
     **********************************************/
    @Override
    public void onBackPressed() {
    }

}
