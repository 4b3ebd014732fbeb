/* Replacement (stubs/) for the QQ open SDK (com.tencent.tauth), an outside sign-in/share service that no reachable registry serves: a plain stand-in with only the members the app calls; sharing answers that QQ is not available. */
package com.tencent.tauth;

/** An error reported to an IUiListener. */
public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        return "errorCode: " + errorCode + ", errorMsg: " + errorMessage + ", errorDetail: " + errorDetail;
    }
}
