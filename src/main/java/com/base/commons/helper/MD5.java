/*
 * Hashes a string's UTF-8 bytes with MD5 and returns lowercase hex; a null source throws
 * NullPointerException.
 */
package com.base.commons.helper;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.base.commons.cryptography.Hex;

public class MD5 {

	/**
	 * @return UTF-8字节的MD5摘要，32位小写十六进制
	 */
	public static String toMd5(String source) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			return Hex.encodeHexStr(digest.digest(source.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are required on every Java platform, so these catches turn checked
			// exceptions that should not occur into unchecked ones.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
