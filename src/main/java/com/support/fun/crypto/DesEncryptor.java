/*
 * Encrypts text with DES under a key made by hashing a fixed prefix joined to the constructor
 * argument, and returns the ciphertext as Base64. The constructor fixes the key bytes once,
 * encrypt rebuilds a DES key from them on every call, and encryptText chains string bytes,
 * encryption and encoding.
 */
package com.support.fun.crypto;

import com.support.fun.Tools.HashUtils;
import com.support.fun.encoding.BASE64Encoder;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesEncryptor {


	private byte[] key;

	public DesEncryptor(String data) {
		String key = "SECRET_KEY_PREFIX" + data;
		key = HashUtils.hash(key.toString());
		// DESKeySpec uses the first 8 bytes and throws InvalidKeyException if fewer are given, so
		// the hash string must yield at least 8 bytes.
		this.key = key.getBytes();
	}

	public static String toEncodedString(byte[] bytesToEncode) {

		// Null input gives null, not an empty encoding.
		if (bytesToEncode == null)
			return null;

		BASE64Encoder encoder = new BASE64Encoder();
		return encoder.encode(bytesToEncode);

	}

	public String encryptText(String data) {

		try {

			byte[] bytes = data.getBytes();
			byte[] byteText = encrypt(bytes);

			return toEncodedString(byteText);

		} catch (Exception e) {
			// Any failure, including a key error, reaches the caller as an empty string rather
			// than an exception.
			return "";
		}
	}

	public byte[] encrypt(byte[] bytes) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {

		SecureRandom sr = new SecureRandom();
		byte[] rawKey = key;
		DESKeySpec dks = new DESKeySpec(rawKey);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey key = keyFactory.generateSecret(dks);
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, key, sr);
		return cipher.doFinal(bytes);
	}
}
