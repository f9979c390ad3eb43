package com.support.fun.encoding;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 (RFC 2045 alphabet), 57 bytes (76 characters) a line.
 */
public class BASE64Encoder extends BaseEncoder {
    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    @Override
    protected int bytesPerAtom() {
        return 3;
    }

    @Override
    protected int bytesPerLine() {
        return 57;
    }

    @Override
    protected void encodeAtom(OutputStream out, byte[] data, int offset, int len) throws IOException {
        int a = data[offset] & 0xff;
        int b = len > 1 ? data[offset + 1] & 0xff : 0;
        int c = len > 2 ? data[offset + 2] & 0xff : 0;
        out.write(ALPHABET[a >>> 2]);
        out.write(ALPHABET[((a << 4) & 0x30) | (b >>> 4)]);
        out.write(len > 1 ? ALPHABET[((b << 2) & 0x3c) | (c >>> 6)] : '=');
        out.write(len > 2 ? ALPHABET[c & 0x3f] : '=');
    }
}
