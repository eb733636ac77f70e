/*
 * Shows the mismatch screen: it puts the master and scanned values from the intent on screen,
 * lights the red LED and vibrates for two seconds, then waits for the operator to press its one
 * button. That button stops the LED and buzzer and closes the screen without setting a result.
 * Back is ignored, so the button is the only way out.
 */
package jp.norroza.verificationapplication;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.keyence.autoid.sdk.notification.Notification;

//照合比較不一致
public class NgActivity extends AppCompatActivity {

    private String _master = "";
    private String _verif = "";
    private Notification _nf;

    @SuppressLint("ServiceCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ng);
        Intent intent = getIntent();
        _master = intent.getStringExtra("VERIF_MASTER");//マスター
        _verif = intent.getStringExtra("VERIF_VERIF");//判定
        //Notificationオブジェクトを生成
        _nf = Notification.createNotification(this);
        //LED点灯
        _nf.startLed(Notification.Led.RED, 3000, 1, 1);//LEDCOLOR 点灯時間 点灯間隔 点灯回数
        // A missing vibrator service or a failed vibrate call is swallowed so the screen still
        // shows.
        try {
            Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (vib.hasVibrator()) vib.vibrate(2000); //2000ミリ秒間振動させる(2秒)
        } catch (Exception ignored) {
        }

        displayMasterVerif();
        setListener();
    }

    @Override
    protected void onDestroy() {
        // The notification created in onCreate is released here, after the button has stopped the
        // LED and buzzer.
        super.onDestroy();
        //解放
        _nf.releaseNotification();
    }

    private void setListener() {
        //開始ボタン
        Button button1 = findViewById(R.id.buttonNg1);
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                _nf.stopLed();
                _nf.stopBuzzer();
                finish();
            }
        });
    }

    private void displayMasterVerif() {
        // Each line is a fixed label from resources followed by the raw value; a null extra shows
        // as the text null.
        String disp = getString(R.string.ng_msg2);
        disp += _master;
        TextView tv = findViewById(R.id.textViewNg2);
        tv.setText(disp);

        disp = getString(R.string.ng_msg3);
        disp += _verif;
        tv = findViewById(R.id.textViewNg3);
        tv.setText(disp);
    }

    /**********************************************
     * 戻るキー無効化
     **********************************************/
    @Override
    public void onBackPressed() {

    }

}
