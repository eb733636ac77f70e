// Stand-in for the terminal's scanner SDK: one decoded read, as ScanManager.trigger hands it on.
package com.keyence.autoid.sdk.scan;

public class DecodeResult {

    private final String _codeType;
    private final String _data;
    private final byte[] _rawData;

    DecodeResult(String codeType, String data, byte[] rawData) {
        _codeType = codeType;
        _data = data;
        _rawData = rawData;
    }

    public String getCodeType() {
        return _codeType;
    }

    public String getData() {
        return _data;
    }

    public byte[] getRawData() {
        return _rawData;
    }
}
