/*
 * Formats a byte count as a one-decimal string with a unit suffix.
 */
package com.base.commons.helper;

import java.text.DecimalFormat;

public class FormatByteUnitHelper {

	private final static String[] units = new String[] { "B", "KB", "M", "G",
			"T" };

	public static String formatBytes(long bytes) {
		double markBytes = bytes;
		int index = 0;
		// The comparison is strictly greater: 1024 stays "1024.0B", while 1536 divides once to
		// "1.5KB".
		while (markBytes > 1024) {
			markBytes /= 1024;
			index += 1;
		}
		DecimalFormat decimalFormat = new DecimalFormat("#0.0");
		return decimalFormat.format(markBytes) + units[index];
	}
}
