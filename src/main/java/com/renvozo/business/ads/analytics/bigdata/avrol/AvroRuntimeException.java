package com.renvozo.business.ads.analytics.bigdata.avrol;

/** Thrown when a value or schema does not fit the Avro rules. */
public class AvroRuntimeException extends RuntimeException {
    public AvroRuntimeException(String message) {
        super(message);
    }
}
