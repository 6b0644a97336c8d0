/*
 * Immutable carrier of a type, a code and a message, set once in the constructor and read back
 * through getters.
 */
package com.renvozo.iap.core.event;

public class PayInnerEvent {
    private final int type;
    private final int code;
    private final String msg;

    public PayInnerEvent(int type, int code, String msg) {
        this.type = type;
        this.code = code;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
