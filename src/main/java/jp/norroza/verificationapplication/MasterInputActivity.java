/*
 * Shows a master-input screen that waits for one barcode read from the handheld scanner and
 * returns it to the calling screen as an activity result. onCreate saves the scanner's active
 * settings group and reads the setting number, employee code and title from the starting intent.
 * onResume switches the scanner to the chosen group with keystroke output off and starts
 * listening, and onPause undoes both and stops listening. The screen ends on a non-empty scan or
 * on one of two buttons, and each of these sets RESULT_OK with a return number the caller must
 * check.
 */
package jp.norroza.verificationapplication;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.keyence.autoid.sdk.scan.DecodeResult;
import com.keyence.autoid.sdk.scan.ScanManager;
import com.keyence.autoid.sdk.scan.scanparams.DataOutput;

//マスタ入力画面
public class MasterInputActivity extends AppCompatActivity implements ScanManager.DataListener {

    /**
     * Shared by configScanner and onPause: it is filled from the active group, edited, and written
     * back, so both steps work on the same keystroke settings object.
     */
    private final DataOutput _dataOutput = new DataOutput();
    //使用前のキーストローク設定
    private boolean _defaultKeyStrokeEnabled = true;

    private int _scnGrId = 0;// 使用前に設定されていたスキャン設定IDを保管する
    private ScanManager _scanManager;// ScanManagerクラスインスタンス
    private String _apTitle = "";
    private int _readSettingNo = 0;//読取設定No
    private String _emno = "";//マスタ社員CD


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_input);
        // ScanManagerオブジェクトを取得
        _scanManager = ScanManager.createScanManager(this.getApplicationContext());

        //使用前の設定を退避
        _scnGrId = _scanManager.getConfigGroupId();
        Log.d("読取設定:", ":" + _scnGrId);

        Intent intent = getIntent();
        // Defaults to 1 when the extra is absent, which selects scanner group 0 in configScanner.
        _readSettingNo = intent.getIntExtra("MASTER_READ_SETTING_NO", 1);
        _emno = intent.getStringExtra("MASTER_EMNP"); //社員CD
        _apTitle = intent.getStringExtra("APR_TITLE");

        setListener();
        dispAprTitle();
        dispEmno();
        dispReadSettingNo();
    }

    /**********************************************
     * 読取データ受信
     **********************************************/
    @Override
    public void onDataReceived(DecodeResult decodeResult) {
        Log.d("マスタonDataReceived:", "入った");
        Log.d("onDataReceived コード種別:", decodeResult.getCodeType());//バーコードタイプ名称
        String barcode = decodeResult.getData();//バーコードデータ取得
        Log.d("onDataReceived データ>>>>>", barcode);

        //データが空の場合は画面を閉じない
        if (barcode.equals("")) {
            Log.d("マスタonDataReceived:", "読めずに抜けた");
        } else {
            // A read ends the screen with return number 1 and the decoded text; the buttons also
            // give RESULT_OK, so the caller tells the cases apart only by the return number.
            Intent ret = new Intent();
            ret.putExtra("MASTER_RET_NO", 1);
            ret.putExtra("MASTER_RET_DATA", barcode);
            setResult(RESULT_OK, ret);
            Log.d("マスタonDataReceived:", "読んで抜けた");
            finish();
        }
    }

    /**********************************************
     * 戻るキー無効化
     **********************************************/
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onResume() {
        // Runs on first start and on each return to the foreground, so the group switch, keystroke
        // change and listener registration are redone every time, paired with the undo in onPause.
        super.onResume();
        Log.d("onResume >>>>>", "入った");
        //トリガーロック解除
        _scanManager.unlockScanner();
        //読取設定の変更
        configScanner();
        //DecodedDataReceivedのDataListenerを登録
        _scanManager.addDataListener(this);//アプリを手前に持ってきたときも呼ばれる
        Log.d("onResume >>>>>", "抜けた");
    }

    @Override
    protected void onPause() {
        // Mirrors onResume, so a scan made while another app is in front is not delivered here,
        // and that app sees the scanner group that was saved in onCreate.
        super.onPause();
        //トリガーロック解除
        _scanManager.unlockScanner();
        //キーストローク設定復帰(アプリを起動したときの設定(true:有効/false:無効))
        _dataOutput.keyStrokeOutput.enabled = _defaultKeyStrokeEnabled;
        // Keystroke output must be restored before the group switch below, or the saved setting
        // would be written into the original group instead of this screen's.
        _scanManager.setConfig(_dataOutput);
        //読取設定復帰
        _scanManager.changeConfigGroupId(_scnGrId);
        //DataListener登録解除(アプリ最小化でも呼ばれる)
        _scanManager.removeDataListener(this);
    }

    @Override
    public void onDestroy() {
        // The scan manager is released only here, after onPause has already restored the settings.
        super.onDestroy();
        //アプリインスタンス解除
        _scanManager.releaseScanManager();
    }

    private void setListener() {
        //キャンセルボタン
        final Button button0 = findViewById(R.id.buttonMastr1);
        button0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent ret = new Intent();
                // Return number -1 marks cancel, and the data extra is empty.
                ret.putExtra("MASTER_RET_NO", -1);
                ret.putExtra("MASTER_RET_DATA", "");
                setResult(RESULT_OK, ret);
                finish();
            }
        });

        //戻るボタン
        final Button button1 = findViewById(R.id.buttonMastr2);
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent ret = new Intent();
                // Return number 0 marks the back button, as opposed to -1 for cancel and 1 for a
                // scan.
                ret.putExtra("MASTER_RET_NO", 0);
                ret.putExtra("MASTER_RET_DATA", "");
                setResult(RESULT_OK, ret);
                finish();
            }
        });
    }

    private void configScanner() {
        //スキャン設定groupを読取設定No-1に変更
        int sn = _readSettingNo - 1;
        _scanManager.changeConfigGroupId(sn);
        //キーストローク設定変更
        _scanManager.getConfig(_dataOutput);
        _defaultKeyStrokeEnabled = _dataOutput.keyStrokeOutput.enabled;
        _dataOutput.keyStrokeOutput.enabled = false;
        _scanManager.setConfig(_dataOutput);
    }
    private void dispReadSettingNo() {
        String dispData = getString(R.string.common_msg1);
        // Pads to two digits, so 7 shows as 07 and 12 shows as 12; zero and negative values also
        // get the leading zero.
        if (_readSettingNo < 10) dispData += "0";
        dispData += _readSettingNo;
        dispData += getString(R.string.common_msg2);
        final TextView tv = findViewById(R.id.textViewMastr2);
        tv.setText(dispData);
    }
    private void dispEmno() {
        String emno = getString(R.string.common_msg7);
        emno += _emno;
        final TextView tv = findViewById(R.id.textViewMastr3);
        tv.setText(emno);
    }
    private void dispAprTitle() {
        final TextView tv = findViewById(R.id.textViewMasterTitle);
        String s = getString(R.string.app_name);
        s += "(" + _apTitle + ")";
        tv.setText(s);
    }
}
