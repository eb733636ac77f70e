/*
 * Menu screen that drives a scan workflow across several child screens. Each child is started with
 * startActivityForResult and answered in onActivityResult by its request code. Each of the first
 * three buttons records a caller title in _callOrigin and starts employee-code input. A returned
 * code leads to master input, whose result leads either to count input (for the common_msg6
 * caller) or to verification, and verification returns to master input again. _callOrigin picks
 * which of three pairs of read-setting numbers the master and verification screens receive; the
 * seven numbers are loaded through DbAccess in onCreate and written back when the read-setting
 * screen reports a change.
 */
package jp.norroza.verificationapplication;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    // 定数
    // 担当者コードを受け取る
    public static final String RET_EMNO = "RET_EMNO";
    // マスターを受け取る
    public static final String MASTER_RET_NO = "MASTER_RET_NO";
    public static final String MASTER_RET_DATA = "MASTER_RET_DATA";
    // 回数の返却
    public static final String NUMBER_RET_NO = "NUMBER_RET_NO";
    public static final String NUMBER_RET_NUMBER = "NUMBER_RET_NUMBER";
    // 読取番号設定
    public static final String READ_SETTING_UPDATE = "READ_SETTING_UPDATE";
    public static final String READ_SETTING_EMNP = "READ_SETTING_EMNP";
    public static final String READ_SETTING_MASTER_11 = "READ_SETTING_MASTER_11";
    public static final String READ_SETTING_VERIF_11 = "READ_SETTING_VERIF_11";
    public static final String READ_SETTING_MASTER_1N = "READ_SETTING_MASTER_1N";
    public static final String READ_SETTING_VERIF_1N = "READ_SETTING_VERIF_1N";
    public static final String READ_SETTING_MASTER_1NN = "READ_SETTING_MASTER_1NN";
    public static final String READ_SETTING_VERIF_1NN = "READ_SETTING_VERIF_1NN";
    // 画面間受け渡し
    public static final String EMNO_READ_SETTING_NO = "EMNO_READ_SETTING_NO";
    public static final String MASTER_READ_SETTING_NO = "MASTER_READ_SETTING_NO";
    public static final String MASTER_EMNP = "MASTER_EMNP";
    public static final String APR_TITLE = "APR_TITLE";
    public static final String VERIF_READ_SETTING_NO = "VERIF_READ_SETTING_NO";
    public static final String VERIF_EMNP = "VERIF_EMNP";
    public static final String VERIF_MASTER = "VERIF_MASTER";
    public static final String VERIF_LIMIT_CNT = "VERIF_LOMIT_CNT";
    public static final String VERIF_LOOP_CNT = "VERIF_LOOP_CNT";
    // 定数ビーパー有無
    public static final boolean BUZZER_DEVICE = false;
    // 定数
    // 画面の受信コード
    private static final int EMPNO_INPUT_ACTIVITYCODE = 101;
    private static final int MASTER_INPUT_ACTIVITYCODE = 102;
    private static final int NUMBER_INPUT_ACTIVITYCODE = 103;
    private static final int VERIF_INPUT_ACTIVITYCODE = 104;
    private static final int READ_SETTING_UPDATE_ACTIVITYCODE = 105;
    // 社員番号、マスター、照合回数
    private String _callOrigin = "";
    private String _empNo = "";
    private int _loopCnt = 0;
    // 読取設定
    private int _empNoReadSettingNo = 0;
    private String _master = "";
    private int _mastr11ReadSettingNo = 0;
    private int _mastr1nReadSettingNo = 0;
    private int _mastr1nnReadSettingNo = 0;
    /**
     * _limitCnt starts at 0, is passed to verification, and is replaced by the count verification
     * returns.
     */
    private int _limitCnt = 0;
    /**
     * These start values are replaced by readReadSettingDb in onCreate, so the database seeds
     * decide the numbers actually used.
     */
    private int _verif11ReadSettingNo = 5;
    private int _verif1nReadSettingNo = 6;
    private int _verif1nnReadSettingNo = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // タイトル表示
        displayTitle();
        // 読取番号欄設定
        readReadSettingDb();
        // リスナー設定
        setListener();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int action = event.getAction();
        final int keyCode = event.getKeyCode();
        // Only the ENTER press is swallowed; the ENTER release and all other keys go through
        // normal dispatch.
        if(action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER){
            // エンターのみ無視する
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d("onActivityResult:", "戻った");
        switch (requestCode) {
            // A non-OK result, such as the employee screen's button finishing without a result,
            // only logs and stays on the menu.
            case EMPNO_INPUT_ACTIVITYCODE:
                // 担当者コードを受取った場合
                if(resultCode == RESULT_OK) {
                    // 担当者コードを受け取る
                    _empNo = intent.getStringExtra(RET_EMNO);
                    // デバッグ用、データをコンソールに出力
                    Log.d("onActivityResult:", "担当者コード = " + _empNo);

                    // マスター読取へ
                    displayMastr();
                } else {
                    // エラー時の処理
                    // コンソールに出す
                    Log.d("onActivityResult:", "担当者コード エラー");
                }
                break;
            case MASTER_INPUT_ACTIVITYCODE:
                if(resultCode == RESULT_OK) {
                    Log.d("onActivityResult:", "マスタから戻り");
                    // Master input reports -1 to go back to employee input and 1 to proceed. Any
                    // other value, including the default 0 when the extra is missing, leaves the
                    // menu showing.
                    final int ret = intent.getIntExtra(MASTER_RET_NO, 0);
                    if (ret == -1) {
                        // 担当者
                        Log.d("onActivityResult:", "担当者");
                        // 担当者の所に戻る
                        displayEmpNo();
                    } else if(ret == 1){
                        // 照合か数量入力へ
                        Log.d("onActivityResult:", "照合か数量入力");
                        _master = intent.getStringExtra(MASTER_RET_DATA);  // マスターデータの取得
                        // Only the caller set by the third menu button goes through count input;
                        // the other two go straight to verification.
                        if (_callOrigin.equals(getString(R.string.common_msg6))) {
                            // 回数入力の表示
                            displayNumber();
                        } else {
                            // 照合版の表示の場合
                            Log.d("onActivityResult:", "照合表示");
                            displayVerifcation();
                        }
                        // デバッグ用、データをコンソールに出力
                        Log.d("onActivityResult:", "読取データ" + _master);
                    } else {
                        // メニュー
                        Log.d("onActivityResult:", "メニュー");
                    }
                } else {
                    // エラー時の処理
                    Log.d("onActivityResult:", "マスタ戻り異常なのでメニューへ");
                }
                break;
            case NUMBER_INPUT_ACTIVITYCODE:
                // 回数読み取りの場合
                if(resultCode == RESULT_OK) {
                    Log.d("onActivityResult:", "回数からの戻り");
                    // 戻り先と回数を受け取る
                    final int ret = intent.getIntExtra(NUMBER_RET_NO, 0);
                    _loopCnt = intent.getIntExtra(NUMBER_RET_NUMBER, 0);
                    Log.d("onActivityResult:", "回数:" + _loopCnt);
                    if (ret == -1) {
                        // マスターの所に戻る
                        displayMastr();
                    } else {
                        // 照合へ
                        displayVerifcation();
                    }

                } else {
                    // エラー時の処理
                    Log.d("onActivityResult:", "回数戻り異常なのでメニューへ");
                }
                break;
            case VERIF_INPUT_ACTIVITYCODE:
                // 照合からの戻り（返り値は見ない）
                Log.d("onActivityResult:", "照合戻り");
                    // 照合制限残回数を受け取る
                    _limitCnt = intent.getIntExtra(VERIF_LIMIT_CNT, 0);
                    Log.d("onActivityResult:", "照合戻り 制限残り" + _limitCnt);
                    // マスタ読取へ戻る（回数はそのまま）
                    displayMastr();
                break;
            case READ_SETTING_UPDATE_ACTIVITYCODE:
                if(resultCode == RESULT_OK) {
                    final boolean ret = intent.getBooleanExtra(READ_SETTING_UPDATE, false);
                    if (ret) {
                        // ＤＢの更新
                        Log.d("MainActivity", "DB更新EMNO=>" + _empNoReadSettingNo);
                        Log.d("MainActivity", "DB更新M11=>" + _mastr11ReadSettingNo);
                        Log.d("MainActivity", "DB更新V11=>" + _verif11ReadSettingNo);
                        Log.d("MainActivity", "DB更新M1n=>" + _mastr1nReadSettingNo);
                        Log.d("MainActivity", "DB更新V1n=>" + _verif1nReadSettingNo);
                        Log.d("MainActivity", "DB更新M1nn=>" + _mastr1nnReadSettingNo);
                        Log.d("MainActivity", "DB更新Vnn=>" + _verif1nnReadSettingNo);
                        // Each number defaults to 1 when its extra is missing.
                        _empNoReadSettingNo = intent.getIntExtra(READ_SETTING_EMNP, 1);
                        _mastr11ReadSettingNo = intent.getIntExtra(READ_SETTING_MASTER_11, 1);
                        _verif11ReadSettingNo = intent.getIntExtra(READ_SETTING_VERIF_11, 1);
                        _mastr1nReadSettingNo = intent.getIntExtra(READ_SETTING_MASTER_1N, 1);
                        _verif1nReadSettingNo = intent.getIntExtra(READ_SETTING_VERIF_1N, 1);
                        _mastr1nnReadSettingNo = intent.getIntExtra(READ_SETTING_MASTER_1NN, 1);
                        _verif1nnReadSettingNo = intent.getIntExtra(READ_SETTING_VERIF_1NN, 1);
                        // DBも更新する
                        updateReadSetting();
                    }
                }
                // default へ続く
            default:
                // Reached both by unknown request codes and by falling through from the
                // read-setting case; it only logs.
                Log.d("onActivityResult:", "default:" + requestCode);
                break;
        }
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
     * 5つのボタンの分の設定を全部
     */
    private void setListener() {
        final Button button1 = findViewById(R.id.buttonMain1);
        button1.setOnClickListener(v -> {
            // Buttons 1 to 3 differ only in the caller string they store. That string later
            // chooses the read-setting trio and, for common_msg6, routes the flow through count
            // input.
            _callOrigin = getString(R.string.common_msg4);  // 記憶（読取設定の表示や照合画面で使う）
            displayEmpNo();
        });
        final Button button2 = findViewById(R.id.buttonMain2);
        button2.setOnClickListener(v -> {
            _callOrigin = getString(R.string.common_msg5);  // 記憶（読取設定の表示や照合画面で使う）
            displayEmpNo();
        });
        final Button button3 = findViewById(R.id.buttonMain3);
        button3.setOnClickListener(v -> {
            _callOrigin = getString(R.string.common_msg6);  // 記憶（読取設定の表示や照合画面で使う）
            displayEmpNo();
        });
        final Button button4 = findViewById(R.id.buttonMain4);
        // Button 4 opens the read-setting screen without changing _callOrigin.
        button4.setOnClickListener(v -> displayReadSettingNo());
        final Button button5 = findViewById(R.id.buttonMain5);
        button5.setOnClickListener( v -> {
            // Finishes the menu and also moves the task to the background.
            finish();
            moveTaskToBack(true);
        });
    }

    // 色リソースを返す
    int resColor(int color){
        // Looks up a color resource id through the activity's Resources.
        return getResources().getColor(color);
    }

    /**
     * メイン画面から社員番号入力画面へ遷移する
     */
    private void displayEmpNo() {
        // Cleared first, so after a cancelled input no earlier code stays in _empNo.
        _empNo = "";
        final Intent intent = new Intent(getApplication(), EmpNoInputActivity.class);
        intent.putExtra(EMNO_READ_SETTING_NO, _empNoReadSettingNo);
        // 呼び出し元を通知
        intent.putExtra(APR_TITLE, _callOrigin);
        startActivityForResult(intent, EMPNO_INPUT_ACTIVITYCODE);
    }

    /**
     * マスタ入力画面へ遷移する
     * 呼び出し元より読取番号を判断
     */
    private void displayMastr() {
        // This starting value is overwritten in every branch. Any caller string other than
        // common_msg4 or common_msg5, including the empty start value, selects the 1nn number.
        int mNo = _mastr11ReadSettingNo;
        // 呼び出し元で読取番号を選ぶ
        if(_callOrigin.equals(getString(R.string.common_msg4))) {
            mNo = _mastr11ReadSettingNo;
        } else if(_callOrigin.equals(getString(R.string.common_msg5))) {
            mNo = _mastr1nReadSettingNo;
        } else {
            mNo = _mastr1nnReadSettingNo;
        }
        // Cleared before each master input, so the previous master value is not kept while the new
        // one is read.
        _master = "";
        final Intent intent = new Intent(getApplication(), MasterInputActivity.class);
        intent.putExtra(MASTER_READ_SETTING_NO, mNo);
        // 担当者を受け渡す
        intent.putExtra(MASTER_EMNP, _empNo);
        // 呼び出し元を通知
        intent.putExtra(APR_TITLE, _callOrigin );
        startActivityForResult(intent, MASTER_INPUT_ACTIVITYCODE);
    }

    /**
     * 回数入力画面へ遷移する
     */
    private void displayNumber() {
        // Count input receives only the caller title; its count comes back under
        // NUMBER_RET_NUMBER.
        final Intent intent = new Intent(getApplication(), NumberInputActivity.class);
        // 呼び出し元を通知
        intent.putExtra(APR_TITLE, _callOrigin);
        startActivityForResult(intent, NUMBER_INPUT_ACTIVITYCODE);
    }

    /**
     * 照合表示 へ遷移する
     */
    private void displayVerifcation() {
        // Uses the same caller-to-number choice as displayMastr, but with the three verification
        // numbers.
        int mNo = _verif11ReadSettingNo;
        // 呼び出し元で読取番号を選ぶ
        if(_callOrigin.equals(getString(R.string.common_msg4))) {
            mNo = _verif11ReadSettingNo;
        } else if(_callOrigin.equals(getString(R.string.common_msg5))) {
            mNo = _verif1nReadSettingNo;
        } else {
            mNo = _verif1nnReadSettingNo;
        }
        final Intent intent = new Intent(getApplication(), VerifcationActivity.class);
        // 担当者を受け渡す
        intent.putExtra(VERIF_EMNP, _empNo);
        // マスタを受け渡す
        intent.putExtra(VERIF_MASTER, _master);
        // 読取設定を渡す
        intent.putExtra(VERIF_READ_SETTING_NO, mNo);
        // 呼び出し元を通知（アプリ名に使う）
        intent.putExtra(APR_TITLE, _callOrigin);
        // 照合制限残回数を渡す
        intent.putExtra(VERIF_LIMIT_CNT, _limitCnt);
        // 入力回数を渡す
        intent.putExtra(VERIF_LOOP_CNT, _loopCnt);
        // Verification returns under VERIF_INPUT_ACTIVITYCODE, whose handler restarts master
        // input. The loop therefore runs until master input returns a value that is neither -1 nor
        // 1.
        startActivityForResult(intent, VERIF_INPUT_ACTIVITYCODE);

    }

    /**
     * 読取設定画面へ遷移する
     */
    private void displayReadSettingNo() {
        final Intent intent = new Intent(getApplication(), SetReadSettingNoActivity.class);
        // 読み取り番号の受け渡し
        intent.putExtra(READ_SETTING_EMNP, _empNoReadSettingNo);
        intent.putExtra(READ_SETTING_MASTER_11, _mastr11ReadSettingNo);
        intent.putExtra(READ_SETTING_VERIF_11, _verif11ReadSettingNo);
        intent.putExtra(READ_SETTING_MASTER_1N, _mastr1nReadSettingNo);
        intent.putExtra(READ_SETTING_VERIF_1N, _verif1nReadSettingNo);
        intent.putExtra(READ_SETTING_MASTER_1NN, _mastr1nnReadSettingNo);
        intent.putExtra(READ_SETTING_VERIF_1NN, _verif1nnReadSettingNo);
        startActivityForResult(intent, READ_SETTING_UPDATE_ACTIVITYCODE);
    }

    /**
     * 画面のタイトルを表示する
     * アプリ名をタイトルに表示
     */
    private void displayTitle(){
        final TextView topText = findViewById(R.id.textViewMainTitle);
        topText.setText(getText(R.string.app_name));
    }

    /**
     * 読取番号をデータベースから読み込む
     */
    private void readReadSettingDb() {
        // Each getNo call opens and closes its own connection, seven in all. A key with no row
        // yields -1.
        final DbAccess dbAc = new DbAccess(MainActivity.this);
        // 社員コード
        _empNoReadSettingNo = dbAc.getNo("ENO");
        // 11
        _mastr11ReadSettingNo = dbAc.getNo("11MASTER");
        _verif11ReadSettingNo = dbAc.getNo("11VERIF");
        // 1n
        _mastr1nReadSettingNo = dbAc.getNo("1NMASTER");
        _verif1nReadSettingNo = dbAc.getNo("1NVERIF");
        // 1nn
        _mastr1nnReadSettingNo = dbAc.getNo("1NNMASTER");
        _verif1nnReadSettingNo = dbAc.getNo("1NNVERIF");
    }

    /**
     * 読取番号をデータベースに設定する
     */
    private void updateReadSetting() {
        final DbAccess dbAc = new DbAccess(MainActivity.this);
        // DBに各設定値を設定する
        dbAc.setNo("ENO", _empNoReadSettingNo);
        // 11
        dbAc.setNo("11MASTER", _mastr11ReadSettingNo);
        dbAc.setNo("11VERIF", _verif11ReadSettingNo);
        // 1n
        dbAc.setNo("1NMASTER", _mastr1nReadSettingNo);
        dbAc.setNo("1NVERIF", _verif1nReadSettingNo);
        // 1nn
        dbAc.setNo("1NNMASTER", _mastr1nnReadSettingNo);
        dbAc.setNo("1NNVERIF", _verif1nnReadSettingNo);
    }
}
