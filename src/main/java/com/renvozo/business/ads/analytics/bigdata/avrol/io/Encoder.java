package com.renvozo.business.ads.analytics.bigdata.avrol.io;

import java.io.BufferedOutputStream;
import java.io.Flushable;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Avro binary encoding: zig-zag varints, little-endian IEEE floats, length-prefixed UTF-8. */
public class Encoder implements Flushable {
    private final OutputStream out;

    Encoder(OutputStream out) {
        this.out = new BufferedOutputStream(out);
    }

    public void writeInt(int n) throws IOException {
        writeLong(n);
    }

    public void writeLong(long n) throws IOException {
        long v = (n << 1) ^ (n >> 63);
        while ((v & ~0x7FL) != 0) {
            out.write((int) ((v & 0x7F) | 0x80));
            v >>>= 7;
        }
        out.write((int) v);
    }

    public void writeFloat(float f) throws IOException {
        writeFixed(Float.floatToRawIntBits(f), 4);
    }

    public void writeDouble(double d) throws IOException {
        writeFixed(Double.doubleToRawLongBits(d), 8);
    }

    private void writeFixed(long bits, int bytes) throws IOException {
        for (int i = 0; i < bytes; i++) {
            out.write((int) (bits >>> (8 * i)));
        }
    }

    public void writeString(String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        writeLong(b.length);
        out.write(b);
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }
}
