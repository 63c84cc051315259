package com.ta.android.detection2;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Base of the device report's detectors: file reading and hashing of the detected values.
 */
public abstract class DetectorBase {

	/**
	 * @return the SHA-256 of the data as lowercase hex
	 */
	protected final String encodeHash(final byte[] data) {
		try {
			final byte[] hashed = MessageDigest.getInstance("SHA-256").digest(data);
			final StringBuilder builder = new StringBuilder(hashed.length * 2);
			for (byte b : hashed) {
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			return "Error";
		}
	}

	/**
	 * @return the content of the file
	 * @throws java.io.FileNotFoundException if the file is absent
	 */
	protected final byte[] readFile(final String path) throws IOException {
		try (InputStream in = new FileInputStream(path)) {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[8192];
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}
}
