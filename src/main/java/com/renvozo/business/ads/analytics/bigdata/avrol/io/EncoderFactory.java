package com.renvozo.business.ads.analytics.bigdata.avrol.io;

import java.io.OutputStream;

public class EncoderFactory {
    private static final EncoderFactory INSTANCE = new EncoderFactory();

    public static EncoderFactory get() {
        return INSTANCE;
    }

    /** A new buffered binary encoder on out; reuse is not kept. */
    public Encoder binaryEncoder(OutputStream out, Encoder reuse) {
        return new Encoder(out);
    }
}
