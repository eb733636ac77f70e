/*
 * Asks the operator for a number and returns it to the caller as an activity result. The number is
 * taken only when Enter is released in the text field. Values from 1 to 998 finish the screen with
 * return number 1 and the value, and anything else shows the error line and keeps the screen open.
 * The cancel button returns -1, and any key event hides the error line again before it is handled.
 */
package jp.norroza.verificationapplication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

// 数値入力画面
public class NumberInputActivity extends AppCompatActivity {

    private String _apTitle = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_input);
        Intent intent = getIntent();
        _apTitle = intent.getStringExtra("APR_TITLE");
        dispAprTitle();
        // The error line starts hidden.
        dispErrMsg(false);
        setListener();
    }

    //キー入力でエラーメッセージを非表示
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //画面に何か入力したらエラーメッセージを非表示
        dispErrMsg(false);
        // The error is hidden before the event reaches the text field, so an Enter that fails
        // validation shows it again afterwards.
        return super.dispatchKeyEvent(event);
    }


    private void setListener() {
        //キャンセルボタン
        Button button0 = findViewById(R.id.buttonNumber1);
        button0.setOnClickListener(view -> {
            Intent ret = new Intent();
            ret.putExtra("NUMBER_RET_NO", -1);
            // Cancel still sends a number, 100, so the caller must check for return number -1
            // before using it.
            ret.putExtra("NUMBER_RET_NUMBER", 100);
            setResult(RESULT_OK, ret);
            finish();
        });

        //EnterKeyListener登録
        final EditText editText = findViewById(R.id.editTextNumberDecimalNumber1);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.d("onEditorAction", "actionId = " + actionId + " event = " + event);
                //判定実施でエラーメッセージを非表示
                dispErrMsg(false);
                // Only Enter key events count; callbacks with no event, such as an editor action
                // alone, return false and leave the default handling in place.
                if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Both press and release of Enter are consumed by the return true below, but
                    // only the release runs the check, so one keypress is validated once.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        Log.d("onEditorAction", "cENTキー押下");
                        //キーボード非表示
                        InputMethodManager imm =
                                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        //キーボードを隠す
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        //数値を取得し判定
                        String dr = editText.getText().toString();
                        // Empty text, non-digits and values too large for an int all throw and
                        // show the error.
                        try { //int型のキャストが出来ないとエラー
                            int n = Integer.parseInt(dr);
                            // Accepts 1 to 998: "5" and "005" give 5, while "999" and "0" are
                            // rejected.
                            if (n > 0 && n < 999) {
                                Intent ret = new Intent();
                                ret.putExtra("NUMBER_RET_NO", 1);
                                ret.putExtra("NUMBER_RET_NUMBER", n);
                                setResult(RESULT_OK, ret);
                                finish();
                            } else {
                                //エラーメッセージを表示
                                dispErrMsg(true);
                            }
                        } catch (Exception nfe) {
                            //エラーメッセージを表示
                            dispErrMsg(true);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    //エラーを表示する/しない
    private void dispErrMsg(boolean f) {
        TextView tv = findViewById(R.id.textViewNumber2);
        // GONE rather than INVISIBLE, so the hidden line takes no space in the layout.
        if (f) {tv.setVisibility(View.VISIBLE);} else {tv.setVisibility(View.GONE);}
    }

    int resColor(int resId) {
        return getResources().getColor(resId);
    }

    private void dispAprTitle() {
        final TextView tv = findViewById(R.id.textViewNumberTitle);
        String s = getString(R.string.app_name);
        s += "(" + _apTitle + ")";
        tv.setText(s);
    }
}
