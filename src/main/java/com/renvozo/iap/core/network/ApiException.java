package com.renvozo.iap.core.network;

/**
 * An error the pay server answered with.
 */
public class ApiException extends Exception {
    public int code;
    public String msg;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }
}
