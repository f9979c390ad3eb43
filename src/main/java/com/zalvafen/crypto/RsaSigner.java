/*
 * Signs and checks strings with RSA keys given as Base64 text. sign decodes a PKCS#8 private key,
 * signs the UTF-8 bytes of data and returns the signature as Base64. verify decodes an X.509
 * public key and the Base64 signature, then checks them. Both pass SIGNATURE_ALGORITHM to
 * Signature.getInstance.
 */
package com.zalvafen.crypto;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RsaSigner {

    /**
     * 签名算法
     */
    public static final String SIGNATURE_ALGORITHM = "";

    /**
     * <p>
     * 用私钥对data进行签名
     * </p>
     * 
     * @param data
     *            源数据
     * @param privateKey
     *            私钥(Base64编码)
     *            
     * @return String
     */
    public static String sign(String data, String privateKey) {
    	Signature signature;
        // Any exception from decoding, key parsing or signing is printed and becomes a null
        // return, so callers must check for null.
        try {
        	// 解码由base64编码的私钥
            byte[] keyBytes = Base64.decode(privateKey);
            // 构造PKCS8EncodedKeySpec对象
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
            // RSA 密钥工厂
			KeyFactory factory = KeyFactory.getInstance("RSA");
            // 取私钥匙对象
            PrivateKey priKey = factory.generatePrivate(pkcs8KeySpec);
            // 用私钥对信息生成数字签名
			signature = java.security.Signature.getInstance(SIGNATURE_ALGORITHM);
			signature.initSign(priKey);
            // These UTF-8 bytes must match what verify feeds in, or the signature will not check.
            signature.update(data.getBytes("utf-8"));
            return Base64.encode(signature.sign());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }

    /**
     * @param data
     *            源数据
     * @param sign
     *            签名
     * @param publicKey
     *            公钥(BASE64编码)
     * @return 签名是否有效
     */
    public static boolean verify(String data, String sign, String publicKey) {
    	try {
        	// 实例化密钥工厂
			final KeyFactory factory = KeyFactory.getInstance("RSA");
			// 解码由base64编码的公钥
			final byte[] keyBytes = Base64.decode(publicKey);
 			// 构造X509EncodedKeySpec对象
 			final X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
 			// 取公钥匙对象
 			final PublicKey pubKey = factory.generatePublic(keySpec);
 			final Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
			signature.initVerify(pubKey);
			signature.update(data.getBytes("utf-8"));
			final byte[] dd = Base64.decode(sign);
			return signature.verify(dd);
		} catch (Exception e) {
			// A failure prints its stack trace and returns false, the same result as a signature
			// mismatch.
			e.printStackTrace();
		} 
    	return false;
    }

}
