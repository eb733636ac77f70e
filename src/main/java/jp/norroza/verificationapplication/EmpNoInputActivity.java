/*
 * Scans an employee code with the handheld scanner SDK and hands it back to the calling screen.
 * onCreate reads the 1-based read-setting number and the caller title from the intent. onResume
 * switches the scanner to the matching config group, turns keystroke output off so scans reach
 * onDataReceived instead of being typed, and registers the listener. onPause undoes this by
 * restoring keystroke output and switching back to the group that was active when the screen was
 * created. A successful scan sets RESULT_OK with the code and finishes the screen.
 */
package jp.norroza.verificationapplication;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.keyence.autoid.sdk.scan.DecodeResult;
import com.keyence.autoid.sdk.scan.ScanManager;
import com.keyence.autoid.sdk.scan.scanparams.DataOutput;

public class EmpNoInputActivity extends AppCompatActivity implements ScanManager.DataListener {

    // スキャンマネージャー
    private ScanManager _scanManager;

    private final DataOutput _dataOutput = new DataOutput();
    /**
     * Holds the keystroke setting that configScanner reads from the selected group, so onPause can
     * put it back.
     */
    private boolean _defaultKeyStrokeEnabled = true;
    // 元の読取設定グループID
    private int _scnGrId = 0;
    // 当画面タイトル、呼び出し元
    private String _apTitle = "";
    // 読取番号
    private int _readSettingNo = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emp_no_input);
        // オートID 準備
        _scanManager = ScanManager.createScanManager(getApplicationContext());
        // 読取設定取得
        _scnGrId = _scanManager.getConfigGroupId();
        Log.d("読取設定:", ":" + _scnGrId);
        // 呼出元の情報を取得
        final Intent intent = getIntent();
        // A missing extra falls back to read-setting 1, which configScanner maps to config group
        // 0.
        _readSettingNo = intent.getIntExtra(MainActivity.EMNO_READ_SETTING_NO, 1);
        _apTitle = intent.getStringExtra(MainActivity.APR_TITLE);
        // 当画面タイトル設定
        dispAprTitle();
        // 読取番号表示
        dispReadSettingNo();
        // リスナー設定
        setListener();
    }

    @Override
    public void onDataReceived(DecodeResult decodeResult) {
        Log.d("担当onDataReceived:", "入った");
        Log.d("onDataReceived コード種別:", decodeResult.getCodeType());
        final String decData = decodeResult.getData();
        Log.d("onDataReceived データ>>>>>", decData);
        final byte[] rData = decodeResult.getRawData();
        final String convData = new NorroZa().convString(decData,rData );
        // An empty conversion result leaves the screen open, waiting for the next scan.
        if ( convData.equals("") ) {
            // 読み取ってないので、なにも処理しない
            Log.d("担当onDataReceived:", "読めずに抜けた" );
            return;
        }
        // 親画面に渡す準備
        final Intent intent = new Intent();
        // 社員コード
        intent.putExtra(MainActivity.RET_EMNO, convData);
        setResult(RESULT_OK, intent);
        Log.d("担当onDataReceived:", "読んで抜けた:" + convData );
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("onResume >>>>>", "入った");
        // スキャン準備
        _scanManager.unlockScanner();
        // configScanner runs before the listener is added, so the first delivered scan already
        // uses the selected group with keystroke output off.
        configScanner();
        _scanManager.addDataListener(this);
        Log.d("onResume >>>>>", "抜けた");
    }

    @Override
    protected void onPause() {
        super.onPause();
        _scanManager.unlockScanner();
        // Restores keystroke output before the group change so this screen's group gets back its
        // original output setting.
        _dataOutput.keyStrokeOutput.enabled = _defaultKeyStrokeEnabled;
        _scanManager.setConfig(_dataOutput);
        _scanManager.changeConfigGroupId(_scnGrId);
        _scanManager.removeDataListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the SDK handle created in onCreate; _scanManager must not be used after this.
        _scanManager.releaseScanManager();
    }

    /**
     * 戻るボタンを無効にする
     * 戻るボタン使用不可
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * リスナー設定
     */
    private void setListener() {
        final Button button1 = findViewById(R.id.buttonEmpNo1);
        // Finishing without setResult returns RESULT_CANCELED, which the caller treats as no
        // employee code.
        button1.setOnClickListener(v -> {
            // 親画面に戻る
            finish();
        });
    }

    /**
     * スキャン設定
     * 読取番号は 1 始まり、設定グループIDは 0 始まり
     */
    private void configScanner() {
        // For example, read-setting 3 selects config group 2.
        final int rdNo = _readSettingNo - 1;
        _scanManager.changeConfigGroupId( rdNo );
        _scanManager.getConfig(_dataOutput);
        _defaultKeyStrokeEnabled = _dataOutput.keyStrokeOutput.enabled;
        _dataOutput.keyStrokeOutput.enabled = false;
        _scanManager.setConfig(_dataOutput);
    }

    /**
     * 読取設定の表示
     */
    private void dispReadSettingNo() {
        String dispData = getString(R.string.common_msg1);
        // Pads the number to two digits: 7 shows as 07 and 12 stays 12.
        if (_readSettingNo < 10) {
            dispData += "0";
        }
        dispData = dispData + _readSettingNo;
        dispData += getString(R.string.common_msg2);
        final TextView rdSet = findViewById(R.id.textViewEmpNo2);
        rdSet.setText(dispData);
    }

    /**
     * 画面タイトルの表示
     * アプリ名（呼出元のアプリ名）
     */
    private void dispAprTitle() {
        final TextView apTitle = findViewById(R.id.textViewEmnoTitle);
        apTitle.setText(getString(R.string.app_name) + "(" + _apTitle + ")");
    }
}
