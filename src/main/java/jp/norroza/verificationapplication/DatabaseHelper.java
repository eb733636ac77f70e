/*
 * Opens the app's SQLite database file and, the first time the file is created, builds one
 * key–value table of scanner read-setting numbers and seeds it with seven default rows.
 * SQLiteOpenHelper calls onCreate only when the file does not yet exist, so seeding happens once
 * per install. crtTbl must run before addDefSettingData, because the inserts need the table it
 * creates. The version stays 1 and onUpgrade does nothing, so a schema change made here would not
 * reach installs that already have the file.
 */
package jp.norroza.verificationapplication;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
    // ﾃﾞｰﾀﾍﾞｰｽのﾊﾞｰｼﾞｮﾝ
    private static final int DATABASE_VERSION = 1;
    // ﾃﾞｰﾀﾍﾞｰｽ名
    private static final String  DATABASE_NAME = "apparam.db";

    public DatabaseHelper(Context context) {
        // A null cursor factory means the default cursors are used. The file itself is opened when
        // getReadableDatabase or getWritableDatabase is first called, not here.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        // 設定テーブル作成
        crtTbl(db);
        // 初期設定データ登録
        addDefSettingData(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
        // 何もしない
    }
    /**
     * セットアップテーブルを作成する
     * @param db
     */
    private void crtTbl(SQLiteDatabase db) {
        Log.d("crtTbl:", "IN");
        final StringBuilder sql = new StringBuilder();
        // keyname is the primary key, so each key holds at most one row. Inserting the same key a
        // second time makes execSQL throw.
        sql.append("CREATE TABLE setting (")
                .append("keyname TEXT PRIMARY KEY,")
                .append("sparam TEXT,")
                .append("iparam integer")
                .append(");");
        Log.d("crtTbl:", "SQL開始");
        db.execSQL(sql.toString());
        Log.d("crtTbl:", "OUT");
    }

    /**
     * 初期設定データを追加する
     * 読取番号の初期値設定
     * @param db
     */
    private void addDefSettingData(SQLiteDatabase db) {
        Log.d(" addDefSettingData:", "IN");
        final StringBuilder sql0 = new StringBuilder();
        // Seed numbers run from 1 to 7 in insertion order: ENO starts at read-setting 1 and
        // 1NNVERIF at 7. These key strings must match exactly the ones MainActivity passes to
        // DbAccess.
        sql0.append("INSERT INTO setting(keyname,sparam,iparam) VALUES ('ENO','NONE',1);");
        db.execSQL(sql0.toString());
        Log.d(" addDefSettingData:", "SQL0 OK");

        final StringBuilder sql1 = new StringBuilder();
        sql1.append("INSERT INTO setting(keyname,sparam,iparam) VALUES ('11MASTER','NONE',2);");
        db.execSQL(sql1.toString());
        Log.d(" addDefSettingData:", "SQL1 OK");

        final StringBuilder sql2 = new StringBuilder();
        sql2.append("INSERT INTO setting(keyname,sparam,iparam) VALUES ('11VERIF','NONE',3);");
        db.execSQL(sql2.toString());
        Log.d(" addDefSettingData:", "SQL2 OK");

        final StringBuilder sql3 = new StringBuilder();
        sql3.append("INSERT INTO setting(keyname,sparam,iparam) VALUES ('1NMASTER','NONE',4);");
        db.execSQL(sql3.toString());
        Log.d(" addDefSettingData:", "SQL3 OK");

        final StringBuilder sql4 = new StringBuilder();
        sql4.append("INSERT INTO setting(keyname,sparam,iparam) VALUES ('1NVERIF','NONE',5);");
        db.execSQL(sql4.toString());
        Log.d(" addDefSettingData:", "SQL4 OK");

        final StringBuilder sql5 = new StringBuilder();
        sql5.append("INSERT INTO setting(keyname,sparam,iparam) VALUES ('1NNMASTER','NONE',6);");
        db.execSQL(sql5.toString());
        Log.d(" addDefSettingData:", "SQL5 OK");

        final StringBuilder sql6 = new StringBuilder();
        sql6.append("INSERT INTO setting(keyname,sparam,iparam) VALUES ('1NNVERIF','NONE',7);");
        db.execSQL(sql6.toString());
        Log.d(" addDefSettingData:", "SQL6 OK");
        Log.d(" addDefSettingData:", "OUT");
    }

}
