/*
 * Encrypts text to lowercase hex and back with AES. Both directions derive the key the same way,
 * hashing the key string's UTF-8 bytes with MD5, so one key string gives matching ciphers. encrypt
 * encodes the plain text as UTF-8 and hex-encodes the output; decrypt reverses each step.
 */
package com.base.commons.cryptography;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密（ECB, PKCS5Padding）：128位密钥为key字符串的MD5，密文为十六进制字符串
 */
public class AESCrypto {

	private static final String CHARSET = "UTF-8";

	public static String encrypt(String key, String plain) throws GeneralSecurityException, UnsupportedEncodingException {
		return Hex.encodeHexStr(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(CHARSET)));
	}

	public static String decrypt(String key, String cipherText) throws GeneralSecurityException, UnsupportedEncodingException {
		// Malformed hex throws IllegalArgumentException from Hex before any decryption.
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Hex.decodeHex(cipherText.toCharArray())), CHARSET);
	}

	private static Cipher cipher(int mode, String key) throws GeneralSecurityException, UnsupportedEncodingException {
		// MD5 always yields 16 bytes, so a key string of any length gives a valid 128-bit AES key.
		byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(CHARSET));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
		return cipher;
	}
}
