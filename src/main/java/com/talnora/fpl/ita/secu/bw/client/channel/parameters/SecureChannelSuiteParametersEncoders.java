package com.talnora.fpl.ita.secu.bw.client.channel.parameters;

import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.EncodingSecureChannelException;
import com.talnora.fpl.ita.secu.tools.encoders.IntEncoder;
import com.talnora.fpl.ita.secu.tools.exceptions.MalformedMessageException;
import com.talnora.fpl.ita.secu.tools.messages.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encodeurs de paramètres de suite de canaux sécurisés
 * 
 */
public class SecureChannelSuiteParametersEncoders {

	/** Logger interne */
	private static final Logger LOGGER = LoggerFactory.getLogger(SecureChannelSuiteParametersEncoders.class);

	/**
	 * Encodage d'un paramètre de suite de canal sécurisé vers un message de
	 * paramètre de suite de canal sécurisé
	 * 
	 * @param secureChannelSuiteParameters
	 * @return Message
	 * @throws EncodingSecureChannelException
	 *             En cas d'erreur de sérialisation
	 */
	public static Message toMessage(ISecureChannelSuiteParameters secureChannelSuiteParameters)
			throws EncodingSecureChannelException {

		if (secureChannelSuiteParameters == null) {
			return null;
		}

		try {
			// encode SecureChannelParameters in Message
			Message message = new Message();

			// type de suite de canal sécurisé
			message.putHeaderField(SecureChannelSuiteParametersEncodersHeader.TYPE.getId(),
					IntEncoder.intToBytes(secureChannelSuiteParameters.getType().getId()));

			// enregistrement des données de la suite de canal sécurisée
			message.setData(secureChannelSuiteParameters.toBytes());

			return message;

		} catch (MalformedMessageException e) {
			throw new EncodingSecureChannelException(e);
		}
	}

	/**
	 * Champ des headers de message de paramètre de canal sécurisé
	 * 
	 *
	 */
	enum SecureChannelSuiteParametersEncodersHeader {

		/** Type de suite de paramètre de suite de canal sécurisé */
		TYPE(0);

		/** id du tag */
		int id;

		/**
		 * @return the id
		 */
		public int getId() {
			return id;
		}

		/**
		 * Constructeur
		 * 
		 * @param id
		 */
		private SecureChannelSuiteParametersEncodersHeader(int id) {
			this.id = id;
		}

	}

}
