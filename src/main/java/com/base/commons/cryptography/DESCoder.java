/*
 * Encrypts and decrypts raw bytes with DES in ECB mode with PKCS5 padding, building a fresh key
 * and cipher on each call.
 */
package com.base.commons.cryptography;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密（ECB, PKCS5Padding），密钥取前8字节
 */
public class DESCoder {

	private static final String ALGORITHM = "DES";

	public static byte[] encrypt(byte[] data, byte[] key) throws GeneralSecurityException {
		return doFinal(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] decrypt(byte[] data, byte[] key) throws GeneralSecurityException {
		return doFinal(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] doFinal(int mode, byte[] data, byte[] key) throws GeneralSecurityException {
		SecretKeyFactory factory = SecretKeyFactory.getInstance(ALGORITHM);
		Cipher cipher = Cipher.getInstance(ALGORITHM + "/ECB/PKCS5Padding");
		// DESKeySpec uses the first 8 key bytes and throws InvalidKeyException when fewer are
		// given.
		cipher.init(mode, factory.generateSecret(new DESKeySpec(key)));
		// Padding makes ciphertext a multiple of 8 bytes: 5 bytes encrypt to 8, and 8 bytes to 16.
		return cipher.doFinal(data);
	}
}
