/*
 * Runs a barcode verification screen. Each scan delivered by the scanner SDK is compared with a
 * master value taken from the launching intent, and an OK or NG result screen is then opened for
 * result. onResume switches the scanner to the chosen config group and turns keystroke output off
 * before listening for scans, and onPause undoes both. When a result screen returns,
 * onActivityResult advances the capped read count and then, depending on the screen title,
 * finishes with that count, refreshes the display, or opens the reaching screen. Each judgement is
 * appended as a CSV line to a file in app-specific external storage.
 */
package jp.norroza.verificationapplication;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.keyence.autoid.sdk.scan.DecodeResult;
import com.keyence.autoid.sdk.scan.ScanManager;
import com.keyence.autoid.sdk.scan.scanparams.DataOutput;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VerifcationActivity extends AppCompatActivity implements ScanManager.DataListener {
    /**
     * NG画面にマスター値連携
     */
    public static final String VERIF_MASTER = "VERIF_MASTER";

    /**
     * NG画面に照合値連携
     */
    public static final String VERIF_VERIF = "VERIF_VERIF";

    /**
     * Created in onCreate and released in onDestroy. Every lifecycle method in between uses it to
     * change or restore scanner state.
     */
    private ScanManager _scanManager; // ScanManager変数
    private final DataOutput _dataOutput = new DataOutput();// DataOutputの初期化
    /**
     * Holds the keystroke output setting as it was before configScanner turned it off, so onPause
     * can restore it.
     */
    private boolean _defaultKeyStrokeEnabled = true; // 初期キーストローク出力
    // 読取設定
    private int _scnGrId = 0;                       //元の読取設定グループID
    /**
     * The title selects the mode everywhere it is compared: equal to common_msg4, equal to
     * common_msg5, or anything else.
     */
    private String _apTitle = "";                   //画面タイトル
    private String _emno = "";
    private String _master = "";

    private int _readSettingNo = 0;
    /**
     * Number of completed verifications. It is received from and returned to the caller under
     * VERIF_LOMIT_CNT, kept at most 20, and gates both logging and the remaining-count display.
     */
    private int _limitCnt = 0;
    private String _verifData = "";
    private int _okCnt = 0;
    private int _ngCnt = 0;
    /**
     * Target number of OK results, defaulting to 1. In the third mode the reaching screen opens
     * when _okCnt equals it exactly.
     */
    private int _loopCount = 0;
    private int _scanCount = 0;
    private static final int REQUEST_CODE_OK = 201;
    private static final int REQUEST_CODE_NG = 202;
    private static final int REQUEST_CODE_REACHING = 203;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifcation);

        // ScanManagerインスタンスの取得
        _scanManager = ScanManager.createScanManager(getApplicationContext());
        // Saves the group in use before configScanner replaces it, so onPause can switch back to
        // it.
        _scnGrId = _scanManager.getConfigGroupId();
        Log.d("読取設定:",":"+ _scnGrId);

        // インテントから値を取得
        Intent intent = getIntent();
        // 設定ファイルNoの値を取得
        _readSettingNo = intent.getIntExtra("VERIF_READ_SETTING_NO", 1);
        //呼び出し元から渡された値を取得
        _emno = intent.getStringExtra("VERIF_EMNP");
        _master = intent.getStringExtra("VERIF_MASTER");
        _apTitle = intent.getStringExtra("APR_TITLE");
        _limitCnt = intent.getIntExtra("VERIF_LOMIT_CNT", 0);
        _loopCount =  intent.getIntExtra("VERIF_LOOP_CNT",1);

        //TextViewに画面タイトル表示
        dispAprTitle();
        //TextViewにemnoを表示
        dispEmno();
        //TextViewにマスター値を表示
        dispMaster();
        //TextViewに繰り返し回数を表示
        dispRepCnt();
        //TextViewに設定No.表示
        dispReadSettingNo();
        //「正：99、不正:99、停止」表記
        setVisibleViews();
        //読取回数の表示
        displayLimitCnt();
        //「正：」表示
        displayOk();
        //不正：」表示
        displayNg();
        //停止ボタンのイベント設定
        setListener();
    }

    //読取完了時の戻り値受け取り(OK、NG、到達)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The reaching screen has closed, so the activity finishes and hands the current count
            // back to its caller.
            case REQUEST_CODE_REACHING:
                Intent reply = new Intent();
                reply.putExtra("VERIF_LOMIT_CNT", _limitCnt);
                // アクティビティを終了
                setResult(RESULT_OK, reply);
                finish();
                break;

            case REQUEST_CODE_OK:
            case REQUEST_CODE_NG:
                // _limitCnt stops at 20. displayLimitCnt shows 20 minus this value, so it never
                // goes below zero.
                if (_limitCnt != 20) {
                    _limitCnt ++;
                }
                _scanCount++;

                // In the common_msg4 mode, which setVisibleViews logs as one-to-one, each scan
                // ends the activity as soon as its result screen returns.
                if(_apTitle.equals(getString(R.string.common_msg4))){
                    Intent result = new Intent();
                    result.putExtra("VERIF_LOMIT_CNT",_limitCnt);
                    setResult(RESULT_OK,result);
                    finish();
                }else if(_apTitle.equals(getString(R.string.common_msg5))){
                    //読取回数の表示
                    displayLimitCnt();
                }else{
                    displayLimitCnt();
                    // Example: with _loopCount 3, the return from the third OK screen sees 3 == 3
                    // and opens reaching. NG returns also reach this check but leave _okCnt
                    // unchanged.
                    if (_loopCount == _okCnt){
                        displayReaching();
                    }
                }
                break;
        }
    }

    // スキャンデータ受信時の照合
    @Override
    public void onDataReceived(DecodeResult decodeResult) {
        _verifData = decodeResult.getData();
        Log.d("onDataReceived データ>>>>>",_verifData);
        // An empty decode is ignored: nothing is counted, logged or shown.
        if (_verifData.equals("")) {
            Log.d("照合onDataReceived:","読めずに抜けた");
        } else {
            jud();
            Log.d("照合onDataReceived:","読んで抜けた");
    }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("onResume >>>>>","入った");

        // ロックの解除
        _scanManager.unlockScanner();
        //　読取設定
        configScanner();
        // リスナー開始
        _scanManager.addDataListener(this);
        Log.d("onResume >>>>>","抜けた");


    }

    @Override
    protected void onPause() {
        super.onPause();
        // ロックの解除
        _scanManager.unlockScanner();
        // キーストローク出力を元に戻す
        _dataOutput.keyStrokeOutput.enabled = _defaultKeyStrokeEnabled;
        // 設定反映
        _scanManager.setConfig(_dataOutput);
        // グループを元に戻す
        _scanManager.changeConfigGroupId(_scnGrId);
        // リスナー停止
        _scanManager.removeDataListener(this);
    }

    //解放
    @Override
    public void onDestroy() {
        super.onDestroy();
        _scanManager.releaseScanManager();
    }

    // 戻るボタンを無効化
    @Override
    public void onBackPressed() {
    }

    /**
     *照合設定の画面イベント種類設定
     */
    private void setListener() {
        // In the common_msg4 mode setVisibleViews hides this button, so there is no stop action
        // there.
        Button buttonVerif1 = findViewById(R.id.buttonVerif1);
        // リスナーを登録
        buttonVerif1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent result = new Intent();
                result.putExtra("VERIF_LOMIT_CNT", _limitCnt);
                setResult(RESULT_OK, result);
                finish();
                // Returning true consumes the long press. Only a long press is handled, so a short
                // tap does nothing.
                return true;
            }
        });
    }
    /**
     * OK＆NG判定の処理
     */
    private void jud() {
        // Plain string equality, so case, spaces and any extra characters make the scan NG.
        if (_master.equals(_verifData)) {
            _okCnt++;
            // _limitCnt grows only when a result screen returns, so this check sees the count
            // before the current scan. At 19 the 20th scan is still logged, and later scans are
            // not.
            if (_limitCnt < 20) {
                writeLog("OK");
            }
            //「正：」表示
            displayOk();
            //OK画面に切り替え
            Intent intent = new Intent(getApplication(), OkActivity.class);
            startActivityForResult(intent, REQUEST_CODE_OK);

        } else {
            _ngCnt++;
            if (_limitCnt < 20) {
                writeLog("NG");
            }
            //「不正：」表示
            displayNg();
            //NG画面に切り替え
            Intent intent = new Intent(getApplication(), NgActivity.class);
            // The NG screen receives both the expected value and the scanned one.
            intent.putExtra(VERIF_MASTER,_master);
            intent.putExtra(VERIF_VERIF,_verifData);
            startActivityForResult(intent, REQUEST_CODE_NG);
        }
    }
    /*
     * スキャナの読取設定
     * @param なし
     * @return なし
     */
    private void configScanner() {

        // Setting numbers start at 1 and groups at 0, so the default setting 1 maps to group 0.
        int configGroupId = _readSettingNo - 1;
        // グループの変更
        _scanManager.changeConfigGroupId(configGroupId);

        // データ出力のキーストローク出力止め
        _scanManager.getConfig(_dataOutput);
        // getConfig has just filled _dataOutput, so the saved value is the group's current setting
        // and not a stale one.
        _defaultKeyStrokeEnabled = _dataOutput.keyStrokeOutput.enabled;
        _dataOutput.keyStrokeOutput.enabled = false;
        // 設定反映
        _scanManager.setConfig(_dataOutput);
    }

    /**
     * TextViewに設定No.表示
     * @param なし
     * @return なし
     */
    private void dispReadSettingNo() {
        // 設定No.をTextViewに表示
        TextView textViewReadInput = findViewById(R.id.textViewVerif2);

        String textViewDisp = getString(R.string.common_msg1);
        // Pads to two digits: 7 shows as "07", while 12 stays "12".
        if (_readSettingNo < 10) {
            textViewDisp += "0";
        }
        textViewDisp += _readSettingNo;
        textViewDisp += getString(R.string.common_msg2);

        textViewReadInput.setText(textViewDisp);
    }

    /**
     * TextViewにemnoを表示
     * @param なし
     * @return なし
     */
    private void dispEmno() {
        TextView mEmnoTV = findViewById(R.id.textViewVerif3);
        mEmnoTV.setText(getString(R.string.common_msg7) + _emno);
    }

    /**
     *　画面タイトルを表示
     */
    private void dispAprTitle() {
        TextView mAprTitle = findViewById(R.id.textViewVerifTitle);
        mAprTitle.setText(getString(R.string.app_name) + "(" + _apTitle + ")");
    }

    /**
     *　マスター値を表示
     */
    private void dispMaster() {
        TextView mMasterTV = findViewById(R.id.textViewVerif4);
        mMasterTV.setText(getString(R.string.inpVerif_msg2) + _master);
    }

    /**
     * 1対1の照合画面では
     * 正・不正の件数と停止ボタンを表示しない。
     */
    private void setVisibleViews() {
        Log.d("照合:","setVisibleViews");
        if (_apTitle.equals(getString(R.string.common_msg4))) {
            Log.d("照合:","1対1の場合で非表示");
            TextView okTV = findViewById(R.id.textViewVerif5);
            TextView ngTV = findViewById(R.id.textViewVerif6);

            okTV.setVisibility(View.GONE);
            ngTV.setVisibility(View.GONE);
            Button stopBtn = findViewById(R.id.buttonVerif1);
            stopBtn.setVisibility(View.GONE);
        }else if(_apTitle.equals(getString(R.string.common_msg5))){
            Log.d("照合:","1対nの場合で非表示");

        }
    }

    /**
     *　正：99の表示
     */
    private void displayOk() {
        TextView okTV = findViewById(R.id.textViewVerif5);
        okTV.setText(getString(R.string.inpVerif_msg4) + _okCnt);
    }

    /**
     *　ミス；99の表示
     */
    private void displayNg() {
        TextView ngTV = findViewById(R.id.textViewVerif6);
        ngTV.setText(getString(R.string.inpVerif_msg5) + _ngCnt);
    }

    /**
     * 到達画面に切り替え
     */
    private void displayReaching() {
        Intent intent1 = new Intent(getApplication(), ReachingActivity.class);
        startActivityForResult(intent1, REQUEST_CODE_REACHING);
    }

    /**
     *　読取回数の残回数の表示
     */
    private void displayLimitCnt() {
        TextView cntTV = findViewById(R.id.textViewVerif8);
        TextView cntTV1 = findViewById(R.id.textViewVerif7);

        // Example: at 5 it shows 15 remaining. At 20 it hides the remaining count and shows
        // textViewVerif8 instead.
        if (_limitCnt < 20) {
            cntTV.setVisibility(View.GONE);
            int restLimit = 20 - _limitCnt;
            cntTV1.setText(getString(R.string.inpVerif_msg6) + restLimit);
        } else {
            cntTV1.setVisibility(View.GONE);
            cntTV.setVisibility(View.VISIBLE);
        }
    }

    private void writeLog(String success) {
        String state = Environment.getExternalStorageState();

        // Writes only when storage is mounted writable. A read-only mount shows a dialog, and any
        // other state silently skips the log.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File directory = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);

            // 必要ならディレクトリ作成
            if (!directory.exists()) {
                directory.mkdirs();
            }

            DateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date date = new Date(System.currentTimeMillis());

            String fileName;
            String sucMis;

            // Each mode writes to its own file. The common_msg4 line has no count field, while the
            // others log _okCnt + _ngCnt, already raised in jud for this scan, so the first scan
            // logs 1.
            if (_apTitle.equals(getString(R.string.common_msg4))) {
                // ファイル名
                fileName = getString(R.string.common_msg4) + getString(R.string.inpVerif_msg9);

                // ログに 日付, emno, master, verif, 判定 を追記する
                sucMis = sdf.format(date) + "," + csvField(_emno) + "," + csvField(_master) + "," + csvField(_verifData) + "," + success;
            } else if (_apTitle.equals(getString(R.string.common_msg5))) {
                // ファイル名
                fileName = getString(R.string.common_msg5) + getString(R.string.inpVerif_msg9);

                // ログに 日付, emno, master, verif, 件数, 判定 を追記する
                sucMis = sdf.format(date) + "," + csvField(_emno) + "," + csvField(_master) + "," + csvField(_verifData) + "," + (_okCnt + _ngCnt) + "," + success;

            } else {
                // ファイル名
                fileName = getString(R.string.common_msg6) + getString(R.string.inpVerif_msg9);

                sucMis = sdf.format(date) + "," + csvField(_emno) + "," + csvField(_master) + "," + csvField(_verifData) + "," + (_okCnt + _ngCnt) + "," + success;
            }

            File logFile = new File(directory, fileName);

            // The file is opened in append mode and written as UTF-8, and try-with-resources
            // closes all three writers. Exceptions are printed and swallowed, so a failed write
            // does not interrupt verification.
            try (FileOutputStream fos = new FileOutputStream(logFile, true);
                 OutputStreamWriter osw = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
                 BufferedWriter bw = new BufferedWriter(osw)) {

                bw.write(sucMis);
                bw.newLine();
                bw.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            new AlertDialog.Builder(this)
                    .setTitle("エラー")
                    .setMessage("外部デバイス権限なし（書き込み不可）！！")
                    .show();
        }
    }
    /**
     * CSVの1項目: カンマ、ダブルクォート、改行を含む値はダブルクォートで囲む
     */
    private static String csvField(String value) {
        // (?s) lets . match line breaks, so the whole value is tested. Example: a"b,c becomes
        // "a""b,c", while values without these characters pass through unchanged.
        if (value.matches("(?s).*[,\"\r\n].*")) {
            return "\"" + value.replace("\"", "\"\"") + "\"";
        }
        return value;
    }
    private void dispRepCnt(){
        // Shows the target OK count read from VERIF_LOOP_CNT.
        TextView repCntTV = findViewById(R.id.textViewVerif9);
        repCntTV.setText(getString(R.string.inpVerif_msg10) + _loopCount);
    }
}
