package com.alremex.bfi.sea.whitebox;

import android.content.Context;

import com.alremex.bfi.sea.base.CryptoRuntimeException;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Configuration of the crypto module (context, platform, server certificate) and its cryptographic helpers.
 */
public class CryptoUtils {

	private static final SecureRandom RANDOM = new SecureRandom();

	private Context context;
	private int platform;
	private InputStream inputStream;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * @return the platform, see {@link com.alremex.bfi.sea.adapter.Platform}
	 */
	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	/**
	 * @return the stream of the X.509 certificate of the server
	 */
	public InputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	/**
	 * Generates a random secret key.
	 */
	public static SecretKey generateSecretKey(String algorithm, int size) throws NoSuchAlgorithmException {
		KeyGenerator generator = KeyGenerator.getInstance(algorithm);
		generator.init(size, RANDOM);
		return generator.generateKey();
	}

	public static byte[] randomBytes(int length) {
		byte[] bytes = new byte[length];
		RANDOM.nextBytes(bytes);
		return bytes;
	}

	/**
	 * Encrypts the data with the given transformation, key and IV (null if none).
	 */
	public static byte[] encrypt(String transformation, Key key, IvParameterSpec iv, byte[] data)
			throws NoSuchAlgorithmException, InvalidKeyException, InvalidAlgorithmParameterException {
		try {
			return doFinal(Cipher.ENCRYPT_MODE, transformation, key, iv, data);
		} catch (IllegalBlockSizeException | BadPaddingException e) {
			throw new CryptoRuntimeException(e);
		}
	}

	/**
	 * Decrypts the data with the given transformation, key and IV (null if none).
	 */
	public static byte[] decrypt(String transformation, Key key, IvParameterSpec iv, byte[] data)
			throws NoSuchAlgorithmException, InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {
		return doFinal(Cipher.DECRYPT_MODE, transformation, key, iv, data);
	}

	/**
	 * Computes the MAC of the UTF-8 bytes of the data.
	 */
	public static byte[] hmac(String algorithm, Key key, String data) throws NoSuchAlgorithmException,
			InvalidKeyException {
		Mac mac = Mac.getInstance(algorithm);
		mac.init(key);
		return mac.doFinal(data.getBytes(Charset.forName("UTF-8")));
	}

	private static byte[] doFinal(int mode, String transformation, Key key, IvParameterSpec iv, byte[] data)
			throws NoSuchAlgorithmException, InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {
		Cipher cipher;
		try {
			cipher = Cipher.getInstance(transformation);
		} catch (NoSuchPaddingException e) {
			throw new CryptoRuntimeException(e);
		}
		if (iv == null) {
			cipher.init(mode, key);
		} else {
			cipher.init(mode, key, iv);
		}
		return cipher.doFinal(data);
	}
}
