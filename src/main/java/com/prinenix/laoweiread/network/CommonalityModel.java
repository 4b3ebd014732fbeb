package com.prinenix.laoweiread.network;

/**
 * Status of one request: the server's code (200 success, 8001 token expired, 9999 no network
 * here) and its message.
 */
public class CommonalityModel {

    private int statusCode;
    private String errorDesc;
    private int errorCode;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
