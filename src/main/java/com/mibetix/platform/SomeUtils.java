package com.mibetix.platform;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/** the transport of the BI bodies posted to the game's servers */
public class SomeUtils {
	private static final byte[] KEY = "jellyblast".getBytes();

	/** zlib (deflate) compression */
	public static byte[] compress(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
		byte[] buf = new byte[1024];
		while (!deflater.finished()) {
			out.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		return out.toByteArray();
	}

	/** xor with the key: the same call encodes and decodes */
	public static byte[] en_deCode(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
		}
		return out;
	}
}
