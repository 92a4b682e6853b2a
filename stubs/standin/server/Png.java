/*
 * A stand-in for the service's backend: draws the login verify code as a small PNG (digits in a
 * 3x5 block font), written with java.util.zip only.
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public class Png {
	/** rows of each digit, 3 bits a row, top first */
	private static final int[][] FONT = {
			{7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
			{7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};
	private static final int SCALE = 4;

	public static byte[] digits(String code) {
		int cell = 4 * SCALE;
		int w = code.length() * cell + 2 * SCALE, h = 7 * SCALE;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0); // filter: none
			for (int x = 0; x < w; x++) {
				boolean ink = false;
				int i = (x - SCALE) / cell, col = ((x - SCALE) % cell) / SCALE, row = y / SCALE - 1;
				if (x >= SCALE && i < code.length() && col < 3 && row >= 0 && row < 5) {
					ink = (FONT[code.charAt(i) - '0'][row] >> (2 - col) & 1) == 1;
				}
				raw.write(ink ? 0x20 : 0xF0);
				raw.write(ink ? 0x40 : 0xF0);
				raw.write(ink ? 0x90 : 0xE0);
			}
		}
		try {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(ihdr);
			d.writeInt(w);
			d.writeInt(h);
			d.write(new byte[] {8, 2, 0, 0, 0}); // 8 bit RGB
			chunk(png, "IHDR", ihdr.toByteArray());
			ByteArrayOutputStream idat = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(idat, new Deflater())) {
				z.write(raw.toByteArray());
			}
			chunk(png, "IDAT", idat.toByteArray());
			chunk(png, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(data.length);
		byte[] t = type.getBytes("US-ASCII");
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}
