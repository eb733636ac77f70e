/*
 * Reads and writes one integer per key in the setting table. Every call opens a fresh
 * DatabaseHelper and connection and closes the connection in a finally block before returning, so
 * no database handle is held between calls.
 */
package jp.norroza.verificationapplication;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DbAccess {

    private Context _ctx;

    public DbAccess (Context ctx) {
        _ctx = ctx;
    }

    /**
     * 読取番号をテーブルから返す
     * @param keyName、読取初期値の識別キー
     * @return 読取番号、見つからない場合は -1
     */
    public Integer getNo(String keyName) {
        DatabaseHelper helper = new DatabaseHelper(_ctx);
        SQLiteDatabase DB = helper.getWritableDatabase();
        int ret = -1;
        try {
            // keyname is unique, so the loop body runs at most once. When no row matches, ret
            // keeps its starting value of -1.
            final Cursor cursor = DB.rawQuery("SELECT iparam FROM setting WHERE keyname = ?" , new String[]{keyName});
            while (cursor.moveToNext()) {
                ret = cursor.getInt(cursor.getColumnIndex( "iparam" ));
                Log.d("showEnowhile:", "見つかった:" + ret);
            }
            cursor.close();
            Log.d("showEno:", "最終:" + ret);
        } finally {
            // Closing in finally releases the database even if the query throws.
            DB.close();
        }
        return ret;
    }

    /**
     * 読取番号を受け取り、テーブルに更新する
     * @param keyName、読取初期値の識別キー
     * @param setNo、設定値
     */
    public void setNo(String keyName, int setNo) {
        DatabaseHelper helper = new DatabaseHelper(_ctx);
        SQLiteDatabase DB = helper.getWritableDatabase();
        try {
            String strSQL = "UPDATE setting SET iparam = ? WHERE keyname = ?";
            Log.d(" showSetEno:", "SQL:" + strSQL);
            // An UPDATE on a key with no row changes nothing and inserts nothing. Only keys seeded
            // by DatabaseHelper can therefore be stored.
            DB.execSQL(strSQL, new Object[]{setNo, keyName});
            Log.d(" showSetEno:", "SQL更新完了");
        } finally {
            DB.close();
        }

    }

}
