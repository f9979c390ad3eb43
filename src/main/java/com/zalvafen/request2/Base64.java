package com.zalvafen.request2;

/**
 * Provides Base64 encoding and decoding as defined by
 * <a href="http://www.ietf.org/rfc/rfc2045.txt">RFC&nbsp;2045</a>.
 */
public class Base64 {

	private Base64() {
	}

	/**
	 * line separator for encoding
	 */
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * Base64 uses these characters for encoding
	 */
	private static char[] ALPHABET = new char[64];

	/**
	 * Lookup table for decoding
	 */
	private static byte[] DECODE_TABLE;

	static {
		// The alphabet runs A to Z, a to z, 0 to 9, then '+' and '/'. The index into this array is
		// the 6-bit value it encodes.
		int indexDest = 0;

		for (char c = 'A'; c <= 'Z'; c++) {
			ALPHABET[indexDest++] = c;
		}
		for (char c = 'a'; c <= 'z'; c++) {
			ALPHABET[indexDest++] = c;
		}
		for (char c = '0'; c <= '9'; c++) {
			ALPHABET[indexDest++] = c;
		}
		ALPHABET[indexDest++] = '+';
		ALPHABET[indexDest++] = '/';

		// fill decode array
		DECODE_TABLE = new byte[128];
		for (int i = 0; i < DECODE_TABLE.length; i++) {
			// Every character outside the alphabet decodes to -1, and decodeRange rejects it. Only
			// ASCII is covered, which is why the table has 128 entries.
			DECODE_TABLE[i] = (byte) -1; // mark as invalid
		}

		for (int i = 0; i < 64; i++) {
			DECODE_TABLE[ALPHABET[i]] = (byte) i;
		}
	}

	/**
	 * Encodes a string.
	 * 
	 * @param s
	 *            The string to encode
	 * @return The encoded string
	 */
	public static String encodeString(String s) {
		return new String(encodeBytes(s.getBytes()));
	}

	/**
	 * Encodes a byte array into lines of 76 characters, each followed by the
	 * line separator.
	 */
	public static String encodeLines(byte[] in) {
		// Lines of 76 characters carry 57 input bytes each.
		return encodeWrapped(in, 0, in.length, 76, LINE_SEPARATOR);
	}

	/**
	 * Encodes a byte array into Base64 in a linebreaking fashion.
	 * 
	 * @param pBinaryData
	 *            Array containing binary data to encode.
	 * @param pOffset
	 *            Start encoding at this pOffset.
	 * @param pLength
	 *            Number of bytes to process.
	 * @param lineLength
	 *            Length of the lines.
	 * @param lineSeparator
	 *            Separator for the lines.
	 * @return Base64-encoded ascii.
	 */
	public static String encodeWrapped(byte[] pBinaryData, int pOffset, int pLength, int lineLength, String lineSeparator) {

		// number of input bytes per line
		int m = lineLength * 3 / 4;

		// m is the number of input bytes per line. A lineLength below 2 makes m zero or negative,
		// and that is rejected here.
		if (m <= 0) {
			throw new IllegalArgumentException();
		}

		// This is the ceiling of pLength / m. For example, 100 bytes at m = 57 gives 2 lines.
		int linecnt = (pLength + m - 1) / m;

		// This is only the initial capacity. The 100 bytes from the example need 136 characters
		// plus 2 separators.
		int totBuf = (pLength + 2) / 3 * 4 + linecnt * lineSeparator.length();

		StringBuilder strBuf = new StringBuilder(totBuf);
		int todo;

		// A separator follows every line, including the last one. Empty input yields an empty
		// string.
		for (int processedCount = 0; processedCount < pLength; processedCount += todo) {
			todo = Math.min(pLength - processedCount, m);
			strBuf.append(encodeRange(pBinaryData, pOffset + processedCount, todo));
			strBuf.append(lineSeparator);
		}

		return strBuf.toString();

	}

	/**
	 * Encodes an entire byte buffer into base64. If the final fragment is fewer
	 * than three bytes, it is padded with '='.
	 * 
	 * @param in
	 *            a byte array to encode
	 * @return an array of base64-alphabet characters
	 */
	public static char[] encodeBytes(byte[] in) {
		return encodeRange(in, 0, in.length);
	}

	/**
	 * Encodes a byte buffer into base64. If the final fragment is fewer than
	 * three bytes, it is padded with '='.
	 * 
	 * @param in
	 *            a byte array to encode
	 * @param count
	 *            the number of bytes from in to encode
	 * @return an array of base64-alphabet characters
	 */
	public static char[] encodePrefix(byte[] in, int count) {
		return encodeRange(in, 0, count);
	}

	/**
	 * Encodes byte buffer into base64. If the final fragment is fewer than
	 * three bytes, it is padded with '='.
	 * 
	 * @param in
	 *            a byte array to encode
	 * @param first
	 *            the first position of the range to encode
	 * @param count
	 *            the number of bytes to encode
	 * @return an array of base64-alphabet characters
	 */
	public static char[] encodeRange(byte[] in, int first, int count) {
		// result_length is the number of significant characters, and the rest of each quartet
		// becomes '='. For example, 4 bytes give 6 significant characters in an 8-character array,
		// so the output ends with "==".
		int result_length = ((count * 4) + 2) / 3;
		char[] result = new char[4 * ((count + 2) / 3)];

		/* encode input triplets, missing bytes of the last one count as 0 */
		int finish = first + count;
		int ix = first;
		int num_results = 0;
		while (ix < finish) {
			int b0 = in[ix++] & 0xff;
			int b1 = (ix < finish) ? in[ix++] & 0xff : 0;
			int b2 = (ix < finish) ? in[ix++] & 0xff : 0;
			// The three bytes are split into four 6-bit values. Missing bytes count as 0.
			int c0 = b0 >>> 2;
			int c1 = ((b0 & 3) << 4) | (b1 >>> 4);
			int c2 = ((b1 & 0xf) << 2) | (b2 >>> 6);
			int c3 = b2 & 0x3f;
			result[num_results++] = ALPHABET[c0];
			result[num_results++] = ALPHABET[c1];
			result[num_results] = (num_results < result_length) ? ALPHABET[c2] : '=';
			num_results++;
			result[num_results] = (num_results < result_length) ? ALPHABET[c3] : '=';
			num_results++;
		}
		return result;
	}

	/**
	 * Decodes a string.
	 * 
	 * @spec RFC 2045 - Multipurpose Internet Mail Extensions (MIME) Part One:
	 *       Format of Internet Message Bodies
	 * @param s
	 *            the string to decode
	 * @return the decoded string
	 * @throws IllegalArgumentException
	 *             if the input is not valid base64
	 */
	public static String decodeString(String s) {
		return new String(decodeToBytes(s));
	}

	/**
	 * Decodes a string, skipping spaces, tabs, CR and LF characters. The
	 * remaining characters are filled up with '=' to a multiple of 4.
	 */
	public static byte[] decodeLenient(String s) {
		// The 3 extra slots leave room for padding up to a multiple of 4.
		char[] chars = new char[s.length() + 3]; // maybe padding

		int len = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c != ' ' && c != '\r' && c != '\n' && c != '\t') {
				chars[len++] = c;
			}
		}

		// The padding is '=', so the padded characters are stripped before decoding.
		while ((len % 4) != 0) {
			chars[len++] = '=';
		}

		return decodeRange(chars, 0, len);
	}

	/**
	 * Decodes a string to a byte array. Trailing '=' characters are ignored.
	 * 
	 * @spec RFC 2045 - Multipurpose Internet Mail Extensions (MIME) Part One:
	 *       Format of Internet Message Bodies
	 * @throws IllegalArgumentException
	 *             if the input is not valid base64
	 */
	public static byte[] decodeToBytes(String s) {
		return decodeChars(s.toCharArray());
	}

	/**
	 * Decodes a char buffer. Trailing '=' characters are ignored.
	 * 
	 * @spec RFC 2045 - Multipurpose Internet Mail Extensions (MIME) Part One:
	 *       Format of Internet Message Bodies
	 * @throws IllegalArgumentException
	 *             if the input is not valid base64
	 */
	public static byte[] decodeChars(char[] in) {
		return decodeRange(in, 0, in.length);
	}

	/**
	 * Decodes a char buffer. Trailing '=' characters are ignored.
	 * 
	 * @param in
	 *            the char array to decode
	 * @param first
	 *            the position of the first character to decode
	 * @param count
	 *            the number of characters to decode
	 * @return a byte array containing the decoded data
	 * @throws IllegalArgumentException
	 *             if the input is not valid base64
	 */
	public static byte[] decodeRange(char[] in, int first, int count) {
		// The length must be a multiple of 4 before the trailing '=' characters are stripped.
		if ((count % 4) != 0) {
			throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
		}
		while ((count > 0) && (in[first + count - 1] == '=')) {
			count--;
		}
		// For example, "QQ==" becomes count 2, which gives 1 output byte.
		int output_length = count * 3 / 4;
		byte[] output = new byte[output_length];

		int ix = first;
		int finish = first + count;
		int result_ix = 0;
		while (ix < finish) {
			char a = in[ix++];
			char b = in[ix++];
			// A missing third or fourth character stands in as 'A', which has the value 0. Writes
			// past output_length are skipped below.
			char c = (ix < finish) ? in[ix++] : 'A';
			char d = (ix < finish) ? in[ix++] : 'A';

			// This check must come before the table lookup, because characters above 127 would
			// index past the table.
			if ((a > 127) || (b > 127) || (c > 127) || (d > 127)) {
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
			}
			byte aa = DECODE_TABLE[a];
			byte bb = DECODE_TABLE[b];
			byte cc = DECODE_TABLE[c];
			byte dd = DECODE_TABLE[d];
			if ((aa < 0) || (bb < 0) || (cc < 0) || (dd < 0)) {
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
			}
			// Each step packs four 6-bit values back into up to three bytes.
			output[result_ix++] = (byte) ((aa << 2) | (bb >>> 4));
			if (result_ix < output_length) {
				output[result_ix++] = (byte) (((bb & 0xf) << 4) | (cc >>> 2));
				if (result_ix < output_length) {
					output[result_ix++] = (byte) (((cc & 0x3) << 6) | dd);
				}
			}
		}
		return output;
	}
}
