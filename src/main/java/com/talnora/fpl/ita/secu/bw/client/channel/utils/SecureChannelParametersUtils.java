/*
 * Serializes a map from secure channel suites to their parameters into bytes. Each entry's key and
 * value are checked for null, the parameters are encoded into a message stored under the suite's
 * id in one Messages container, and that container is then serialized. Malformed-message and
 * encoding failures are rethrown as EncodingSecureChannelException.
 */
package com.talnora.fpl.ita.secu.bw.client.channel.utils;

import com.talnora.fpl.ita.secu.bw.client.channel.SecureChannelSuite;
import com.talnora.fpl.ita.secu.bw.client.channel.checker.SecureChannelArgumentChecker;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.EncodingSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.InvalidArgumentSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.parameters.ISecureChannelSuiteParameters;
import com.talnora.fpl.ita.secu.bw.client.channel.parameters.SecureChannelSuiteParametersEncoders;
import com.talnora.fpl.ita.secu.tools.exceptions.EncodingException;
import com.talnora.fpl.ita.secu.tools.exceptions.MalformedMessageException;
import com.talnora.fpl.ita.secu.tools.messages.Messages;

import java.util.Map;

public class SecureChannelParametersUtils {

	/**
	 * Sérialisation en binaire d'une map de paramètres des suites de canal
	 * sécurisé
	 * 
	 * @param map
	 *            Une map de paramètre de suite de canal sécurisé
	 * @return données sérialisées
	 * @throws EncodingSecureChannelException
	 * @throws InvalidArgumentSecureChannelException
	 */
	public static byte[] mapToBytes(Map<SecureChannelSuite, ISecureChannelSuiteParameters> map)
			throws EncodingSecureChannelException, InvalidArgumentSecureChannelException {

		// A null map gives null, while an empty map still serializes an empty Messages container.
		if (map == null) {
			return null;
		}

		Messages messages;
		try {
			messages = new Messages();

			for (Map.Entry<SecureChannelSuite, ISecureChannelSuiteParameters> entry : map.entrySet()) {

				// vérification
				SecureChannelArgumentChecker.notNull("SecureChannelSuite", entry.getKey());
				// The checks run inside the loop, so a null found mid-map aborts the call after
				// earlier entries were already added, and no bytes are returned.
				SecureChannelArgumentChecker.notNull("secureChannelParameters", entry.getValue());

				// add entry into messages
				messages.put(entry.getKey().getId(),
						SecureChannelSuiteParametersEncoders.toMessage(entry.getValue()));
			}
			return messages.toBytes();
		} catch (MalformedMessageException e) {
			// Both catch blocks convert to the same exception type, passing the original exception
			// to its constructor.
			throw new EncodingSecureChannelException(e);
		} catch (EncodingException e) {
			throw new EncodingSecureChannelException(e);
		}

	}

}
