package com.renvozo.business.ads.analytics.bigdata.avrol.io;

import java.io.IOException;

public interface DatumWriter<D> {
    void write(D datum, Encoder out) throws IOException;
}
