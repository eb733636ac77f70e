// Stand-in for the terminal's scanner SDK (no registry serves it): one scanner per terminal, so
// every ScanManager shares the config group in force, each group's data output and the listeners.
// trigger() stands for the operator pulling the trigger.
package com.keyence.autoid.sdk.scan;

import android.content.Context;
import android.util.Log;

import com.keyence.autoid.sdk.scan.scanparams.DataOutput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanManager {

    public interface DataListener {
        void onDataReceived(DecodeResult decodeResult);
    }

    private static final String TAG = "ScanManager";
    private static final List<DataListener> _listeners = new ArrayList<>();
    private static int _configGroupId = 0;
    private static final Map<Integer, Boolean> _keyStrokeEnabled = new HashMap<>();

    private ScanManager() {
    }

    public static ScanManager createScanManager(Context context) {
        return new ScanManager();
    }

    /**
     * Hands a DecodeResult of these values to each listener added and not removed.
     */
    public static void trigger(String codeType, String data, byte[] rawData) {
        Log.d(TAG, "trigger " + codeType + " " + data);
        for (DataListener listener : new ArrayList<>(_listeners)) {
            listener.onDataReceived(new DecodeResult(codeType, data, rawData));
        }
    }

    public int getConfigGroupId() {
        return _configGroupId;
    }

    public void changeConfigGroupId(int configGroupId) {
        _configGroupId = configGroupId;
        Log.d(TAG, "configGroupId=" + configGroupId);
    }

    /** Fills dataOutput with the settings of the group in force; a group never set has the defaults. */
    public void getConfig(DataOutput dataOutput) {
        dataOutput.keyStrokeOutput.enabled = _keyStrokeEnabled.getOrDefault(
                _configGroupId, new DataOutput().keyStrokeOutput.enabled);
    }

    /** Sets the data output of the group in force. */
    public void setConfig(DataOutput dataOutput) {
        _keyStrokeEnabled.put(_configGroupId, dataOutput.keyStrokeOutput.enabled);
        Log.d(TAG, "keyStrokeOutput=" + dataOutput.keyStrokeOutput.enabled);
    }

    public void unlockScanner() {
        Log.d(TAG, "unlockScanner");
    }

    public void addDataListener(DataListener listener) {
        _listeners.add(listener);
    }

    public void removeDataListener(DataListener listener) {
        _listeners.remove(listener);
    }

    public void releaseScanManager() {
        Log.d(TAG, "releaseScanManager");
    }
}
