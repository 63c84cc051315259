/*
 * Holds the key for FAST secure channel suite parameters and rejects a null key when constructed.
 * It serializes itself as the key's handle, narrowed from long to int and encoded with IntEncoder.
 * Its type constant is what SecureChannelSuiteParametersEncoders writes into the message header.
 */
package com.talnora.fpl.ita.secu.bw.client.channel.parameters;

import com.talnora.fpl.ita.secu.bw.client.channel.SecureChannelSuite;
import com.talnora.fpl.ita.secu.bw.client.channel.checker.SecureChannelArgumentChecker;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.EncodingSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.InvalidArgumentSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoKey;
import com.talnora.fpl.ita.secu.tools.encoders.IntEncoder;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecureChannelFastParameters implements ISecureChannelSuiteParameters {

	/** Logger Interne */
	private static final Logger LOGGER = LoggerFactory.getLogger(SecureChannelFastParameters.class);

	/** Type de paramètres */
	public final static SecureChannelSuiteParametersType TYPE = SecureChannelSuiteParametersType.SECURE_CHANNEL_FAST_PARAMETERS;

	/**
	 * Holds a single suite, the FAST KDF2 AES-CBC PKCS7 HMAC SHA256 one; Arrays.asList returns a
	 * fixed-size list, so entries cannot be added or removed.
	 */
	private static List<SecureChannelSuite> SECURE_CHANNEL_SUITE_ACCEPTED = Arrays
			.asList(SecureChannelSuite.BW__FAST__KDF2__AES_CBC_PKCS7__HMAC__SHA256);

	/** Clé */
	ICryptoKey key;

	/**
	 * Constructeur à partir d'une clef
	 * 
	 * @param key
	 *            Clef
	 * @throws InvalidArgumentSecureChannelException
	 *             Argument incorrect
	 */
	public SecureChannelFastParameters(ICryptoKey key) throws InvalidArgumentSecureChannelException {
		// Checking here lets toBytes call key.getHandle() without its own null test.
		SecureChannelArgumentChecker.notNull("key", key);

		this.key = key;
	}
	


	/**
	 * Retourne la clef
	 * 
	 * @return ICryptoKey
	 */
	public ICryptoKey getKey() {
		return key;
	}

	/** {@inheritDoc} */
	@Override
	public SecureChannelSuiteParametersType getType() {
		// Every instance returns the same static constant.
		return TYPE;
	}

	/** {@inheritDoc} */
	@Override
	public byte[] toBytes() throws EncodingSecureChannelException {

		// sérialisation du handle de la clef
		return IntEncoder.intToBytes((int) key.getHandle());
	}
}
