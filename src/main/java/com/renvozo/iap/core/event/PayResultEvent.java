package com.renvozo.iap.core.event;

/**
 * Pay progress and result. Types: 16 failed, 17 paying, 18 fetching the order, 20 paid, 21 being
 * handled, 22 cancelled.
 */
public class PayResultEvent {
    private final int type;
    private final String message;

    public PayResultEvent(int type) {
        this(type, null);
    }

    public PayResultEvent(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
