package com.talnora.fpl.ita.secu.bw.client.channel.parameters;

import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.EncodingSecureChannelException;

public interface ISecureChannelSuiteParameters {

	/**
	 * Type de paramètre de suite de canal sécurisé
	 * 
	 * @return Le type SecureChannelSuiteParameters
	 */
	public SecureChannelSuiteParametersType getType();

	/**
	 * Sérialisation des paramètres de suite de canal sécurisé
	 * 
	 * @return Les données de paramètres de canal sécurisé
	 * @throws EncodingSecureChannelException
	 */
	public byte[] toBytes() throws EncodingSecureChannelException;

}
