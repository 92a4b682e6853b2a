/*
 * Converts bytes to lowercase hex, two characters per byte with the high nibble first, and parses
 * hex back, accepting either case.
 */
package com.base.commons.cryptography;

/**
 * 字节与十六进制字符串互转（小写）
 */
public class Hex {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	public static String encodeHexStr(byte[] data) {
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			// The mask drops sign extension: byte -1 shifts to -1, and & 0x0F gives 15, written as
			// 'f'.
			out[2 * i] = DIGITS[(data[i] >> 4) & 0x0F];
			out[2 * i + 1] = DIGITS[data[i] & 0x0F];
		}
		return new String(out);
	}

	/**
	 * @throws IllegalArgumentException 长度为奇数或含非十六进制字符
	 */
	public static byte[] decodeHex(char[] data) {
		// Each byte needs a pair of characters, so an odd length such as three is rejected up
		// front.
		if ((data.length & 1) != 0) {
			throw new IllegalArgumentException("Odd number of characters.");
		}
		byte[] out = new byte[data.length / 2];
		for (int i = 0; i < out.length; i++) {
			// Example: '7' then 'f' gives (7 << 4) | 15 = 127.
			out[i] = (byte) ((toDigit(data[2 * i]) << 4) | toDigit(data[2 * i + 1]));
		}
		return out;
	}

	private static int toDigit(char ch) {
		int digit = Character.digit(ch, 16);
		if (digit == -1) {
			throw new IllegalArgumentException("Illegal hexadecimal character " + ch);
		}
		return digit;
	}
}
