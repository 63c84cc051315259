package com.talnora.fpl.ita.secu.tools.encoders;

/**
 * Encodes integers as 4 bytes, most significant byte first.
 */
public class IntEncoder {

	public static byte[] intToBytes(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}
}
