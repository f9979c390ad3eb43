/*
 * Converts between byte arrays and standard Base64 text with '=' padding, using two lookup tables
 * filled once in the static initializer. encode turns each three input bytes into four 6-bit table
 * indexes, then pads a final one- or two-byte remainder. decode first squeezes whitespace out of
 * its own char copy and requires a multiple of four characters. It then decodes every group but
 * the last strictly and handles padding only in the last group, shrinking the output array to the
 * real byte count.
 */
package com.zalvafen.crypto;

/**
 * Base64 编码与解码
 */
public final class Base64 {

    /**
     * 解码表大小，覆盖全部ASCII字符，包括'='。
     */
    private static final int ASCII_LIMIT = 128;

    /**
     * 字符集大小
     */
    private static final int ALPHABET_LENGTH = 64;

    /**
     * 每组24个比特
     */
    private static final int BITS_PER_GROUP = 3 * Byte.SIZE;

    /**
     * 每个字节8个比特
     */
    private static final int BITS_PER_BYTE = Byte.SIZE;

    /**
     * 两个byte是16比特
     */
    private static final int SHORT_BITS = 2 * Byte.SIZE;

    /**
     * 每组4个字符
     */
    private static final int CHARS_PER_GROUP = 4;

    /**
     * 负数二进制首位为1
     */
    private static final int SIGN_BIT = (byte) (1 << (BITS_PER_BYTE - 1));

    /**
     * 使用'='填充字符
     */
    private static final char PAD_CHAR = '=';

    /**
     * urlsafe
     */
    private static final boolean URL_SAFE = false;

    /** 解码表 */
    private static final byte[] DECODE_TABLE = new byte[ASCII_LIMIT];

    /** 编码表 */
    private static final char[] ENCODE_TABLE = new char[ALPHABET_LENGTH];

    static {
        // Every ASCII slot starts at -1, so any character not set below, '=' included, is rejected
        // by isValidChar.
        for (int i = 0; i < ASCII_LIMIT; i++) {
            DECODE_TABLE[i] = (byte) -1;
        }

        // Upper-case letters map to 0-25, lower-case to 26-51 and digits to 52-61; e.g. 'Q' is 16
        // and 'u' is 'u'-'a'+26 = 46.
        for (int c = 'Z'; c >= 'A'; c--) {
            DECODE_TABLE[c] = (byte) (c - 'A');
        }

        for (int c = 'z'; c >= 'a'; c--) {
            DECODE_TABLE[c] = (byte) (c - 'a' + 26);
        }

        for (int c = '9'; c >= '0'; c--) {
            DECODE_TABLE[c] = (byte) (c - '0' + 52);
        }

        // With URL_SAFE false, indexes 62 and 63 are '+' and '/'; the encode table uses the same
        // flag, so the two tables stay inverses.
        if (URL_SAFE) {
            DECODE_TABLE['-'] = 62; /* URL_SAFE */
            DECODE_TABLE['_'] = 63; /* URL_SAFE */
        } else {
            DECODE_TABLE['+'] = 62;
            DECODE_TABLE['/'] = 63;
        }

        for (int c = 0; c <= 25; c++) {
            ENCODE_TABLE[c] = (char) ('A' + c);
        }

        char j = 0;
        for (int c = 26; c <= 51; c++) {
            ENCODE_TABLE[c] = (char) ('a' + j);
            j++;
        }

        j = 0;
        for (int c = 52; c <= 61; c++) {
            ENCODE_TABLE[c] = (char) ('0' + j);
            j++;
        }

        if (URL_SAFE) {
            ENCODE_TABLE[62] = '-';
            ENCODE_TABLE[63] = '_';
        } else {
            ENCODE_TABLE[62] = '+';
            ENCODE_TABLE[63] = '/';
        }
    }

    /**
     * 当字符在解码表中时返回true，否则返回false。
     * 
     * @param octect
     *            字符
     * @return 有效字符返回true
     */
    private static boolean isValidChar(char octect) {
        // 非ASCII字符被视为无效字符。
        return (octect < ASCII_LIMIT && DECODE_TABLE[octect] != -1);
    }

    /**
     * 通过Base64编码生成数据
     * 
     * @param ibuf
     *            原始数据
     * @return 已编码数据
     */
    public static String encode(byte[] ibuf) {
        // 空数据
        if (ibuf == null) {
            // A null input gives null, as in decode.
            return null;
        }
        // 数据的比特数
        int idataSize = ibuf.length * 8;

        // 空数组
        if (idataSize == 0) {
            return "";
        }

        // 计算要构造的字符数组长度
        int isevenSixtets = (idataSize) % BITS_PER_GROUP;
        // isevenSixtets is the bit count of a trailing partial group, so only 0, 8 or 16 is
        // possible; a nonzero value adds one padded group, e.g. 4 bytes = 32 bits give 1 full
        // group plus 8 bits, so 8 chars.
        int inumGroups = idataSize / BITS_PER_GROUP;
        int obuf_size = isevenSixtets != 0 ? (inumGroups + 1)
                * CHARS_PER_GROUP : inumGroups * CHARS_PER_GROUP;
        char[] obuf = new char[obuf_size];

        int iIndex, oIndex;
        byte chunk0, chunk1, chunk2;
        byte d0, d1, d2;

        iIndex = 0;
        oIndex = 0;

        // Encoding "Man" (77, 97, 110): 77>>2 = 19 gives 'T', (77&3)<<4 | 97>>4 = 22 gives 'W',
        // (97&15)<<2 | 110>>6 = 5 gives 'F', and 110&63 = 46 gives 'u'.
        for (int i = 0; i < inumGroups; i++) {
            chunk0 = ibuf[iIndex++];
            chunk1 = ibuf[iIndex++];
            chunk2 = ibuf[iIndex++];

            // 将3个字节拆分为4个6比特值。
            d0 = (byte) (chunk0 & 0x3);
            d1 = (byte) (chunk1 & 0xf);

            // A negative byte is sign-extended before the shift, so the XOR clears the copied sign
            // bits and keeps the index in 0-63; e.g. byte -1 >> 2 is still -1, and after XOR 0xc0
            // the byte cast leaves 63.
            chunk0 = (byte) ((chunk0 & SIGN_BIT) == 0 ? chunk0 >> 2
                    : (chunk0 >> 2) ^ 0xc0);
            chunk1 = (byte) ((chunk1 & SIGN_BIT) == 0 ? chunk1 >> 4
                    : (chunk1 >> 4) ^ 0xf0);
            d2 = (byte) ((chunk2 & SIGN_BIT) == 0 ? chunk2 >> 6
                    : (chunk2 >> 6) ^ 0xfc);

            // 子字节
            obuf[oIndex++] = ENCODE_TABLE[chunk0];
            obuf[oIndex++] = ENCODE_TABLE[chunk1 | (d0 << 4)];
            obuf[oIndex++] = ENCODE_TABLE[d2 | (d1 << 2)];
            obuf[oIndex++] = ENCODE_TABLE[chunk2 & 0x3f];
        }

        // 右边零填充
        switch (isevenSixtets) {
        case 0: // 空
            break;
        // One leftover byte gives two characters and two '=': byte 65 yields indexes 16 and
        // (65&3)<<4 = 16, so "QQ==".
        case BITS_PER_BYTE:
            chunk0 = ibuf[iIndex++];
            d0 = (byte) (chunk0 & 0x3);
            chunk0 = (byte) ((chunk0 & SIGN_BIT) == 0 ? chunk0 >> 2
                    : (chunk0 >> 2) ^ 0xc0);
            obuf[oIndex++] = ENCODE_TABLE[chunk0];
            obuf[oIndex++] = ENCODE_TABLE[d0 << 4];
            obuf[oIndex++] = PAD_CHAR;
            obuf[oIndex++] = PAD_CHAR;
            break;
        // Two leftover bytes give three characters and one '='; the third index is the second
        // byte's low four bits shifted left by two.
        case SHORT_BITS:
            chunk0 = ibuf[iIndex++];
            chunk1 = ibuf[iIndex++];
            d1 = (byte) (chunk1 & 0xf);
            d0 = (byte) (chunk0 & 0x3);
            chunk0 = (byte) ((chunk0 & SIGN_BIT) == 0 ? chunk0 >> 2
                    : (chunk0 >> 2) ^ 0xc0);
            chunk1 = (byte) ((chunk1 & SIGN_BIT) == 0 ? chunk1 >> 4
                    : (chunk1 >> 4) ^ 0xf0);
            obuf[oIndex++] = ENCODE_TABLE[chunk0];
            obuf[oIndex++] = ENCODE_TABLE[chunk1 | (d0 << 4)];
            obuf[oIndex++] = ENCODE_TABLE[d1 << 2];
            obuf[oIndex++] = PAD_CHAR;
            break;
        default:
            break;
        }

        return new String(obuf);
    }

    /**
     * 通过Base64解码生成数据
     * 
     * @return 已解码数据，格式无效时返回null
     */
    public static byte[] decode(String data) {
        // 空字符串
        if (data == null) {
            return null;
        }
        // toCharArray returns a new array, so stripWhitespace can overwrite it without touching
        // the caller's string.
        char[] ibuf = data.toCharArray();
        int isize = stripWhitespace(ibuf);

        // 长度必须是4的倍数。
        int odd = isize % CHARS_PER_GROUP;

        // After whitespace is removed, the length must divide by four, so "QQ=" gives null.
        if (odd != 0) {
            return null;
        }

        int groups = isize / CHARS_PER_GROUP;
        byte[] ret;

        // 空字符
        if (groups == 0) {
            // An empty or all-whitespace string decodes to an empty array, not null.
            return new byte[0];
        } else {
            // 要分配的输出字节
            ret = new byte[groups * 3];
        }

        int oIndex, iIndex;
        byte d0, d1, d2, d3;

        char c0, c1, c2, c3;

        oIndex = 0;
        iIndex = 0;

        // All groups but the last must hold only table characters, so a '=' before the final group
        // makes the result null.
        for (int i = 0; i < groups - 1; i++) {
            c0 = ibuf[iIndex++];
            c1 = ibuf[iIndex++];
            c2 = ibuf[iIndex++];
            c3 = ibuf[iIndex++];

            if (!isValidChar(c0) || !isValidChar(c1) || !isValidChar(c2)
                    || !isValidChar(c3)) {
                return null;
            }

            d0 = DECODE_TABLE[c0];
            d1 = DECODE_TABLE[c1];
            d2 = DECODE_TABLE[c2];
            d3 = DECODE_TABLE[c3];

            // Rebuilds three bytes from four 6-bit values: d0 plus d1's top two bits, then d1's
            // low four plus d2's top four, then d2's low two plus d3.
            ret[oIndex++] = (byte) (d0 << 2 | d1 >> 4);
            ret[oIndex++] = (byte) ((d1 & 0xf) << 4 | (d2 >> 2) & 0xf);
            ret[oIndex++] = (byte) (d2 << 6 | d3);
        }

        // 最后一组
        c0 = ibuf[iIndex++];
        c1 = ibuf[iIndex++];

        // 数据总是至少有两个字节
        if (!isValidChar(c0) || !isValidChar(c1)) {
            return null;
        }

        d0 = DECODE_TABLE[c0];
        d1 = DECODE_TABLE[c1];
        c2 = ibuf[iIndex++];
        c3 = ibuf[iIndex++];

        // 根据填充字符处理最后一组
        if (isValidChar(c2) && isValidChar(c3)) {
            d2 = DECODE_TABLE[c2];
            d3 = DECODE_TABLE[c3];

            ret[oIndex++] = (byte) (d0 << 2 | d1 >> 4);
            ret[oIndex++] = (byte) ((d1 & 0xf) << 4 | (d2 >> 2) & 0xf);
            ret[oIndex++] = (byte) (d2 << 6 | d3);
        } else if (isPadding(c2) && isPadding(c3)) {
            // 仅提供一个字节
            if ((d1 & 0xf) != 0) {
                return null;
            }

            // A shorter array replaces ret, keeping the bytes from earlier groups plus room for
            // one final byte.
            byte[] emArray = new byte[(groups - 1) * 3 + 1];

            System.arraycopy(ret, 0, emArray, 0, emArray.length - 1);

            ret = emArray;
            ret[oIndex++] = (byte) (d0 << 2 | d1 >> 4);

        } else if (!isPadding(c2) && isPadding(c3)) {
            d2 = DECODE_TABLE[c2];
            // With a single '=', 16 bits are real, so d2's low two bits must be zero.
            if ((d2 & 3) != 0) {
                return null;
            }

            byte[] emArray = new byte[(groups - 1) * 3 + 2];

            System.arraycopy(ret, 0, emArray, 0, emArray.length - 2);
            ret = emArray;

            ret[oIndex++] = (byte) (d0 << 2 | d1 >> 4);
            ret[oIndex++] = (byte) ((d2 >> 2) & 0xf | (d1 & 0xf) << 4);

        } else {
            // Other mixes, such as '=' followed by a table character, give null.
            return null;
        }
        return ret;
    }

    /**
     * 从给定的数组中删除空格字符。 字符'\r''\n''\t'' '的数组将被视为空格。
     * 
     * @param data
     *            要删除空格的字符数组。
     * @return 数组中非空白字符的数量。
     */
    private static int stripWhitespace(char[] data) {
        // Moves non-whitespace characters to the front in order and returns their count; slots
        // past that count keep stale characters that decode never reads.
        if (data == null) {
            return 0;
        }

        int size = 0, len = data.length;

        for (int i = 0; i < len; i++) {
            if (!isWhitespace(data[i])) {
                data[size++] = data[i];
            }
        }
        return size;
    }

    /**
     * 当是字符' '，'\r'，'\n'或'\t'时返回true，否则返回false。
     * 
     * @param octect
     *            测试是否为空格的字符。
     * @return 是空白字符时返回true
     */
    private static boolean isWhitespace(char octect) {
        // Only these four count, so a form feed stays in the data and makes decode return null.
        return (octect == ' ' || octect == '\r' || octect == '\n' || octect == '\t');
    }

    /**
     * 当是字符'='时返回true，否则返回false
     * 
     * @param octect
     *            字符
     * @return 当是字符'='时返回true，否则返回false
     */
    private static boolean isPadding(char octect) {
        return (octect == PAD_CHAR);
    }
}
