/*
 * Turns bytes into text line by line, leaving atom and line sizes and the atom format to
 * subclasses. encode wraps the array in streams and calls encodeStream, which reads up to
 * bytesPerLine bytes at a time and passes each line to encodeAtom in bytesPerAtom chunks.
 * encodeStart must run first because it creates the printStream that encodeLineSuffix writes to.
 */
package com.support.fun.encoding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class BaseEncoder {

    protected PrintStream printStream;

    protected abstract int bytesPerAtom();

    /**
     * Returns the count read before end of stream, so a result below buffer.length means input
     * ended.
     */
    protected int readFully(InputStream in, byte[] buffer)
            throws java.io.IOException {

        for (int i = 0; i < buffer.length; i++) {
            int q = in.read();
            if (q == -1)
                return i;
            buffer[i] = (byte) q;
        }
        return buffer.length;
    }

    public String encode(byte[] bytes) {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
        try {
            encodeStream(inputStream, outputStream);
            // ISO-8859-1 maps each byte to one char, so the encoded bytes come back as text
            // unchanged.
            return outputStream.toString("8859_1");
        } catch (Exception e) {
            throw new Error("CharacterEncoder.encode internal error");
        }
    }

    public void encodeStream(InputStream inputStream, OutputStream outputStream)
            throws IOException {
        int j = 0;
        byte[] buffer = new byte[bytesPerLine()];
        encodeStart(outputStream);
        do {
            j = readFully(inputStream, buffer);
            if (j == 0) {
                break;
            }
            encodeLinePrefix(outputStream, j);
            // With 3-byte atoms and 10 bytes read, atoms start at 0, 3, 6 and 9, and the last has
            // length 1.
            for (int i = 0; i < j; i += bytesPerAtom()) {
                if (i + bytesPerAtom() <= j)
                    encodeAtom(outputStream, buffer, i, bytesPerAtom());
                else
                    encodeAtom(outputStream, buffer, i, j - i);
            }

            // A short line means the input is exhausted, so it gets no suffix; an exact multiple
            // of bytesPerLine still suffixes its last full line, and the next read of 0 ends the
            // loop.
            if (j < bytesPerLine()) {
                break;
            }
            encodeLineSuffix(outputStream);
        } while (true);
        encodeEnd(outputStream);
    }

    protected void encodeStart(OutputStream output) {
        printStream = new PrintStream(output);
    }

    protected void encodeLinePrefix(OutputStream output, int i) {
    }

    protected abstract void encodeAtom(OutputStream output, byte[] buffer, int offset, int len)
            throws IOException;

    protected abstract int bytesPerLine();

    protected void encodeEnd(OutputStream output) {
    }

    protected void encodeLineSuffix(OutputStream output) {
        printStream.println();
    }

}
