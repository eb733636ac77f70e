/*
 * Guesses the charset of scanned bytes by comparing them with a reference string re-encoded three
 * ways, then decodes the bytes in the charset that matched.
 */
package jp.norroza.verificationapplication;

import android.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * Chooses a charset for the byte array by checking which encoding of s reads, under the default
 * charset, as the byte array does.
 */
public class NorroZa {
    //日本語文字コード変換
    public String convString (String s, byte[] code){
        String ret = "";
        try {
            // Decoded with the platform default charset, the same one characterCode uses, so equal
            // strings mean equal byte patterns under that decoding.
            String conv = new String(code);
            // Tried in the order Shift-JIS, UTF-16, UTF-8, and the first match wins; plain ASCII
            // gives the same bytes in Shift-JIS and UTF-8, so it takes the Shift-JIS branch.
            if (conv.equals(characterCode(s,"SJIS"))) {
                Log.d("担当onDataReceived:", "この文字はShift-JISです");
                Log.d("担当onDataReceived:", "この文字はShift-JISです" + conv);
                ret = new String(code, "SJIS");

            } else if (conv.equals(characterCode(s,"UTF-16"))) {
                Log.d("担当onDataReceived:", "この文字はUTF-16です");
                ret = new String(code, "UTF-16");

            } else if (conv.equals(characterCode(s,"UTF-8"))) {
                Log.d("担当onDataReceived:", "この文字はUTF-8です");
                ret = new String(code, "UTF-8");

            }else {
                // No match leaves the empty string as the result.
                Log.d("担当onDataReceived:", "この文字の文字コードは不明です");

            }

        } catch (UnsupportedEncodingException e) {
            // An unknown charset name also ends with an empty result.
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 文字列を指定の文字コードでバイト列にし、既定の文字コードで文字列に戻す
     */
    private static String characterCode(String str, String cd) throws UnsupportedEncodingException{
        String result = new String(str.getBytes(cd));

        Log.d("CONV=>", result);
        return result;

    }
}
