/*
 * Wraps AES (ECB mode, PKCS5 padding) behind two static String methods: encrypt turns text into
 * Base64 ciphertext, and decrypt undoes the Base64 and then the cipher, so output from encrypt
 * decrypts with the same key string. Key and text bytes come from the platform default charset.
 */
package com.calmebex.crypto.aes;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * AES/ECB/PKCS5Padding 加解密工具，runDemo 为测试示例
 */

public class AesCipher {

	/*
	 * 加密
	 * 内容加密后编码为字符串返回 */
	
	public static String encrypt(String content, String aesKey) {

		byte[] encrypted = null;
		try {
			// The key string's bytes are the raw AES key, so there must be 16, 24 or 32 of them;
			// any other length makes init throw, and the catch only prints the exception.
			SecretKeySpec key = new SecretKeySpec(aesKey.getBytes(),
					"AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			encrypted = cipher.doFinal(content.getBytes());
		} catch (Exception e) {
			System.out.println(e.toString());
		}

		// Base64 makes the binary ciphertext printable: "example" is 7 bytes, padded to one
		// 16-byte block, which becomes 24 Base64 characters.
		return new String(Base64.encodeBase64(encrypted));
	}

	/*
	 * 实现解密
	 * 先解码再解密
	 */
	public static String decrypt(String content, String aesKey) {
		byte[] encrypted = null;
		try {
			SecretKeySpec key = new SecretKeySpec(aesKey.getBytes(),
					"AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] encryptedBytes = Base64.decodeBase64(content);
			encryptedBytes=Base64.decodeBase64(content);
			
			encrypted = cipher.doFinal(encryptedBytes);  

		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return new String(encrypted);
	}


	public static void runDemo(String[] args)
			throws UnsupportedEncodingException {

		System.out.println(encrypt("example", "AES_KEY_16_BYTES"));

		System.out.println(encrypt("example2", "AES_KEY_16_BYTES"));

		System.out.println(decrypt(encrypt("example2", "AES_KEY_16_BYTES"),
				"AES_KEY_16_BYTES"));

	}

}
