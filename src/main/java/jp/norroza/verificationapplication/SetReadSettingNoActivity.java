/*
 * A settings screen for seven read counts: one for the electronic card, and a master and a
 * verification count for each of the 1:1, 1:N and 1:NN modes. onCreate reads the counts from the
 * launching Intent into int fields, copies them into edit boxes, hides the error line and wires
 * two buttons. The setting button runs the format check and then the 1–10 range check, stores the
 * parsed numbers and returns them in the same Intent. Cancel returns without new values, and the
 * READ_SETTING_UPDATE flag tells the caller which path was taken.
 */
package jp.norroza.verificationapplication;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class SetReadSettingNoActivity extends AppCompatActivity {

  //***********************************************************************************
  //フィールド
  //***********************************************************************************
  EditText       _eteno;         //デフォルトの読取回数(電子カード用)
  EditText       _etmaster11;    //デフォルトの読取回数(認証用マスタ 1:1)
  EditText       _etverif11;     //デフォルトの読取回数(照合用 1:1)
  EditText       _etmaster1n;    //デフォルトの読取回数(認証用マスタ 1:N)
  EditText       _etverif1n;     //デフォルトの読取回数(照合用 1:N)
  EditText       _etmaster1nn;   //デフォルトの読取回数(認証用マスタ 1:NN)
  EditText       _etverif1nn;    //デフォルトの読取回数(照合用 1:NN)

  /**
   * Working copies of the counts; getDefVals overwrites these zeros, and only a fully successful
   * rangeCheck replaces them afterwards.
   */
  private int    _eno = 0;       //電子カード用
  private int    _master11 = 0;  //認証用マスタ 1:1
  private int    _verif11 = 0;   //照合用     1:1
  private int    _master1n = 0;  //認証用マスタ 1:N
  private int    _verif1n = 0;   //照合用     1:N
  private int    _master1nn = 0; //認証用マスタ 1:NN
  private int    _verif1nn = 0;  //照合用     1:NN

  /**
   * Written by intCheck or rangeCheck on the first failing box and shown by the setting button; it
   * is reset to empty only when rangeCheck succeeds.
   */
  String         _errMsg = "";   //エラーメッセージ


  //***********************************************************************************
  //public メソッド
  //***********************************************************************************
  /**
   * 本クラスのオンクリエイト<br/>
   * <br/>
   * @param savedInstanceState
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // setContentView must come first, because every later step looks views up by id.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_set_read_setting_no);

    //タイトル表示
    Log.d("読取設定","onCreate displayTitle");
    this.displayTitle();
    //各値を読み込み
    Log.d("読取設定","onCreate getDefVals");
    // getDefVals must run before displayDefVals, which copies these fields into the boxes.
    this.getDefVals();
    //各値を画面に表示
    Log.d("読取設定","onCreate displayDefVals");
    // displayDefVals also assigns the EditText fields that intCheck and rangeCheck read, so it has
    // to run before any button can be clicked.
    this.displayDefVals();
    //エラーメッセージを非表示
    dispErrMsg(false);
    //リスナの設定
    Log.d("読取設定","onCreate setListener");
    this.setListener();
  }


  /**
   * Every key event, both down and up, hides the error line, so a message from a failed attempt
   * vanishes as soon as the user types; the superclass still handles the event and supplies the
   * return value.
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    //エラーメッセージを非表示
    dispErrMsg(false);
    return super.dispatchKeyEvent(event);
  }


  //***********************************************************************************
  //private メソッド
  //***********************************************************************************
  /**
   * リスナを設定する<br/>
   * <br/>
   */
  private void setListener() {

    //設定ボタン押下時
    Button btn = this.findViewById(R.id.buttonSetting1);
    btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Log.d("読取設定","設定ボタン");
        TextView textView = findViewById(R.id.textViewSetting6);

        // On failure checkVals has already set _errMsg, and the fields keep their previous values.
        if(!checkVals()) {
          //エラーメッセージを表示
          textView.setText(_errMsg);
          // The error view is filled and shown directly here rather than through dispErrMsg, which
          // only toggles visibility.
          textView.setVisibility(View.VISIBLE);
          return;
        }
        // The fields read by setRetVals hold the just-validated numbers, because rangeCheck stored
        // them before returning true.
        setRetVals(true);
        finish();
      }
    });


    //キャンセルボタン押下時
    btn = this.findViewById(R.id.buttonSetting2);
    btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Log.d("読取設定","キャンセルボタン");
        // Cancel still ends with RESULT_OK; the caller must check READ_SETTING_UPDATE, which is
        // false here.
        setRetVals(false);
        finish();
      }
    });

  }


  //***********************************************************************************
  //値チェック関連メソッド
  //***********************************************************************************
  /**
   * 値チェックメソッド<br/>
   * <br/>
   * @return boolean 値チェックの結果が正常ならtrue,異常の場合はfalse
   */
  private boolean checkVals() {

    //文字など数値以外が入っていないか確認
    if(!this.intCheck())return false;

    //値の範囲チェック
    if(!this.rangeCheck()) return false;

    // intCheck runs first so that the parseInt calls in rangeCheck cannot throw.
    return true;
  }


  /**
   * 値の範囲チェック<br/>
   * <br/>
   * @return boolean 値チェックの結果OKならtrue,エラーの場合はfalse
   */
  private boolean rangeCheck() {
    int eno;    //電子カード用
    int master11; //認証用マスタ 1:1
    int verif11;  //照合用     1:1
    int master1n; //認証用マスタ 1:N
    int verif1n;  //照合用     1:N
    int master1nn; //認証用マスタ 1:NN
    int verif1nn;  //照合用     1:NN

    // Each box is parsed again; intCheck has already confirmed that every one parses.
    eno = Integer.parseInt(_eteno.getText().toString());
    master11 = Integer.parseInt(_etmaster11.getText().toString());
    master1n = Integer.parseInt(_etmaster1n.getText().toString());
    master1nn = Integer.parseInt(_etmaster1nn.getText().toString());
    verif11 = Integer.parseInt(_etverif11.getText().toString());
    verif1n = Integer.parseInt(_etverif1n.getText().toString());
    verif1nn = Integer.parseInt(_etverif1nn.getText().toString());

    //電子カード用
    if(eno < 1 || eno > 10) {
      // Bounds are inclusive: 1 and 10 pass, while 0, 11 and -3 fail. Boxes are checked in the
      // order electronic card, master 1:1, verification 1:1, master 1:N, verification 1:N, master
      // 1:NN, verification 1:NN, and only the first failure is reported.
      _errMsg = getText(R.string.setting_msg7).toString();
      return false;
    }
    //認証用マスタ 1:1
    if(master11 < 1 || master11 > 10) {
      // Mode messages are a prefix plus a box-specific text: common_msg4 for 1:1, common_msg5 for
      // 1:N and common_msg6 for 1:NN.
      _errMsg = getText(R.string.common_msg4).toString() + getText(R.string.setting_msg8).toString();
      return false;
    }
    //照合用 1:1
    if(verif11 < 1 || verif11 > 10) {
      _errMsg = getText(R.string.common_msg4).toString() + getText(R.string.setting_msg11).toString();
      return false;
    }
    //認証用マスタ 1:N
    if(master1n < 1 || master1n > 10) {
      _errMsg = getText(R.string.common_msg5).toString() + getText(R.string.setting_msg9).toString();
      return false;
    }
    //照合用 1:N
    if(verif1n < 1 || verif1n > 10) {
      _errMsg = getText(R.string.common_msg5).toString() + getText(R.string.setting_msg12).toString();
      return false;
    }
    //認証用マスタ 1:NN
    if(master1nn < 1 || master1nn > 10) {
      _errMsg = getText(R.string.common_msg6).toString() + getText(R.string.setting_msg10).toString();
      return false;
    }
    //照合用 1:NN
    if(verif1nn < 1 || verif1nn > 10) {
      _errMsg = getText(R.string.common_msg6).toString() + getText(R.string.setting_msg13).toString();
      return false;
    }

    //エラーメッセージクリア
    _errMsg = "";
    //各値を格納
    _eno = eno;
    // The fields are assigned only after all seven boxes pass, so a rejected attempt never leaves
    // them half-updated.
    _master11 = master11;
    _master1n = master1n;
    _master1nn = master1nn;
    _verif11 = verif11;
    _verif1n = verif1n;
    _verif1nn = verif1nn;
    return true;
  }


  /**
   * 文字など数値以外が入っていないか確認<br/>
   * <br/>
   * @return boolean 全て数値ならtrue,ブランクまたは数値以外がある場合はfalse
   */
  private boolean intCheck() {

    //電子カード用　ブランク確認
    if(_eteno.getText().toString().equals("")) {
      // The blank check comes before parsing so that an empty box gets its own message instead of
      // the not-a-number one.
      _errMsg = getText(R.string.setting_msg21).toString();
      return false;
    }

    //電子カード用
    try {
      // Integer.parseInt accepts a leading sign, so "-3" or "+5" passes here and is rejected later
      // by rangeCheck. Text too large for an int, such as "99999999999", throws and fails here.
      Integer.parseInt(_eteno.getText().toString());
    } catch (Exception e) {
      _errMsg = getText(R.string.setting_msg14).toString();
      return false;
    }

    //認証用マスタ 1:1　ブランク確認
    if(_etmaster11.getText().toString().equals("")) {
      // Here the order differs from rangeCheck: all master boxes are checked before the
      // verification boxes. With two bad boxes, the one reported can therefore depend on which
      // check fails.
      _errMsg = getText(R.string.common_msg4).toString() + getText(R.string.setting_msg22).toString();
      return false;
    }

    //認証用マスタ 1:1
    try {
      Integer.parseInt(_etmaster11.getText().toString());
    } catch (Exception e) {
      _errMsg = getText(R.string.common_msg4).toString() + getText(R.string.setting_msg15).toString();
      return false;
    }

    //認証用マスタ 1:N　ブランク確認
    if(_etmaster1n.getText().toString().equals("")) {
      _errMsg = getText(R.string.common_msg5).toString() + getText(R.string.setting_msg23).toString();
      return false;
    }

    //認証用マスタ 1:N
    try {
      Integer.parseInt(_etmaster1n.getText().toString());
    } catch (Exception e) {
      _errMsg = getText(R.string.common_msg5).toString() + getText(R.string.setting_msg16).toString();
      return false;
    }

    //認証用マスタ 1:NN　ブランク確認
    if(_etmaster1nn.getText().toString().equals("")) {
      _errMsg = getText(R.string.common_msg6).toString() + getText(R.string.setting_msg24).toString();
      return false;
    }

    //認証用マスタ 1:NN
    try {
      Integer.parseInt(_etmaster1nn.getText().toString());
    } catch (Exception e) {
      _errMsg = getText(R.string.common_msg6).toString() + getText(R.string.setting_msg17).toString();
      return false;
    }

    //照合用 1:1　ブランク確認
    if(_etverif11.getText().toString().equals("")) {
      _errMsg = getText(R.string.common_msg4).toString() + getText(R.string.setting_msg25).toString();
      return false;
    }

    //照合用 1:1
    try {
      Integer.parseInt(_etverif11.getText().toString());
    } catch (Exception e) {
      _errMsg = getText(R.string.common_msg4).toString() + getText(R.string.setting_msg18).toString();
      return false;
    }

    //照合用 1:N　ブランク確認
    if(_etverif1n.getText().toString().equals("")) {
      _errMsg = getText(R.string.common_msg5).toString() + getText(R.string.setting_msg26).toString();
      return false;
    }

    //照合用 1:N
    try {
      Integer.parseInt(_etverif1n.getText().toString());
    } catch (Exception e) {
      _errMsg = getText(R.string.common_msg5).toString() + getText(R.string.setting_msg19).toString();
      return false;
    }

    //照合用 1:NN　ブランク確認
    if(_etverif1nn.getText().toString().equals("")) {
      _errMsg = getText(R.string.common_msg6).toString() + getText(R.string.setting_msg27).toString();
      return false;
    }

    //照合用 1:NN
    try {
      Integer.parseInt(_etverif1nn.getText().toString());
    } catch (Exception e) {
      _errMsg = getText(R.string.common_msg6).toString() + getText(R.string.setting_msg20).toString();
      return false;
    }

    // Reached only when all seven boxes are non-blank and parse as int values.
    return true;
  }


  /**
   * 呼び出し元へ返す値を設定<br/>
   * <br/>
   * @param isUpdate 値を更新する場合はtrue
   */
  private void setRetVals(boolean isUpdate) {
    // The launching Intent is reused as the result, so it still carries every extra the caller
    // sent. With isUpdate false, the count extras come back exactly as they arrived.
    Intent intent = getIntent();

    if(isUpdate) {
      Log.d("読取設定","各値を更新");
      //各値の更新
      intent.putExtra("READ_SETTING_EMNP", _eno);

      // These keys match the ones read in getDefVals, so the caller reads back the same keys it
      // passed in.
      intent.putExtra("READ_SETTING_MASTER_11", _master11);
      intent.putExtra("READ_SETTING_VERIF_11", _verif11);
      intent.putExtra("READ_SETTING_MASTER_1N", _master1n);
      intent.putExtra("READ_SETTING_VERIF_1N", _verif1n);
      intent.putExtra("READ_SETTING_MASTER_1NN", _master1nn);
      intent.putExtra("READ_SETTING_VERIF_1NN", _verif1nn);
    }

    //各値を戻す
    intent.putExtra("READ_SETTING_UPDATE", isUpdate);

    // The result code is RESULT_OK on both paths; only the flag extra tells them apart.
    setResult(RESULT_OK, intent);

  }


  /**
   * 各値を画面に表示<br/>
   * <br/>
   */
  private void displayDefVals() {

    // The box references are stored in fields here, and intCheck and rangeCheck depend on them
    // later.
    _eteno = this.findViewById(R.id.editTextNumberDecimalSetting1);
    _etmaster11 = this.findViewById(R.id.editTextNumberDecimalSetting2);
    _etverif11 = this.findViewById(R.id.editTextNumberDecimalSetting3);
    _etmaster1n = this.findViewById(R.id.editTextNumberDecimalSetting4);
    _etverif1n = this.findViewById(R.id.editTextNumberDecimalSetting5);
    _etmaster1nn = this.findViewById(R.id.editTextNumberDecimalSetting6);
    _etverif1nn = this.findViewById(R.id.editTextNumberDecimalSetting7);

    // Each count is written as plain decimal text, e.g. 3 becomes "3", so it parses straight back
    // in intCheck.
    _eteno.setText(String.valueOf(_eno));

    _etmaster11.setText(String.valueOf(_master11));
    _etverif11.setText(String.valueOf(_verif11));
    _etmaster1n.setText(String.valueOf(_master1n));
    _etverif1n.setText(String.valueOf(_verif1n));
    _etmaster1nn.setText(String.valueOf(_master1nn));
    _etverif1nn.setText(String.valueOf(_verif1nn));

  }


  /**
   * 各値を読み込み<br/>
   * <br/>
   */
  private void getDefVals() {
    Intent intent = getIntent();

    //電子カード用
    _eno = intent.getIntExtra("READ_SETTING_EMNP", 1);

    _master11 = intent.getIntExtra("READ_SETTING_MASTER_11", 1);
    _verif11 = intent.getIntExtra("READ_SETTING_VERIF_11", 1);
    _master1n = intent.getIntExtra("READ_SETTING_MASTER_1N", 1);
    _verif1n = intent.getIntExtra("READ_SETTING_VERIF_1N", 1);
    _master1nn = intent.getIntExtra("READ_SETTING_MASTER_1NN", 1);
    _verif1nn = intent.getIntExtra("READ_SETTING_VERIF_1NN", 1);
  }


  /**
   * タイトルを表示<br/>
   * <br/>
   */
  private void displayTitle() {

    TextView textView = this.findViewById(R.id.textViewSettingTitle);
    // The title shows the app_name string resource.
    textView.setText(getText(R.string.app_name));

  }


  /**
   * エラーメッセージの表示非表示<br/>
   * <br/>
   */
  private void dispErrMsg(boolean isdisp) {
    // GONE rather than INVISIBLE frees the line's layout space while no error is shown.
    TextView textView = findViewById(R.id.textViewSetting6);
    if(isdisp) textView.setVisibility(View.VISIBLE);
    else       textView.setVisibility(View.GONE);

  }

}
