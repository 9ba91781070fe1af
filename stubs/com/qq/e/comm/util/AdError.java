// Stand-in for the GDT (Tencent Guangdiantong) SDK's error (com.qq.e.comm.util.AdError), which can't be had here.
// Written from its callers (the GDT adapter listeners).
package com.qq.e.comm.util;

public class AdError {

    private int errorCode;
    private String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
