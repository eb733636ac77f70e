// Stand-in for the terminal's scanner SDK: the data output settings handed to ScanManager.setConfig.
package com.keyence.autoid.sdk.scan.scanparams;

public class DataOutput {

    public final KeyStrokeOutput keyStrokeOutput = new KeyStrokeOutput();

    public static class KeyStrokeOutput {
        public boolean enabled = true;
    }
}
