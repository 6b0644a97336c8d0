package com.renvozo.business.ads.analytics.common;

/** A report the server did not accept. */
public class StatException extends Exception {
    public StatException(String message) {
        super(message);
    }
}
