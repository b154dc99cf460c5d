/*
 * Mutable holder for one decode outcome: a code mark, the decoded QR text, a local-decode flag and
 * a status code, each filled by its own setter.
 */
package com.example.qrdensosample.denso;

/**
 * デコード結果
 */
public class DecodeResult {
    private String codeMark = null;
    private String foundQRCodeString = null;
    private boolean localDecode = false;
    /**
     * Stays -1 until setStatus is called, just as localDecode stays false until setLocalDecode.
     */
    private int status = -1;

    public String getCodeMark() {
        return codeMark;
    }

    public void setCodeMark(String codeMark) {
        this.codeMark = codeMark;
    }

    public String getFoundQRCodeString() {
        return foundQRCodeString;
    }

    public void setFoundQRCodeString(String foundQRCodeString) {
        this.foundQRCodeString = foundQRCodeString;
    }

    public void setLocalDecode(boolean localDecode) {
        this.localDecode = localDecode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
