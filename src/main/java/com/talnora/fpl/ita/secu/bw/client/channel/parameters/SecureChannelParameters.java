package com.talnora.fpl.ita.secu.bw.client.channel.parameters;

import com.talnora.fpl.ita.secu.bw.client.channel.SecureChannelSuite;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.EncodingSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.InvalidArgumentSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.utils.SecureChannelParametersUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SecureChannelParameters {

	/** Liste des paramètres des suites de canal sécurisé */
	private Map<SecureChannelSuite, ISecureChannelSuiteParameters> secureChannelSuiteParametersMap;

	/** Contexte */
	private byte[] context;

	/**
	 * Constructeur par défaut
	 * 
	 * @param secureChannelSuiteParametersMap
	 *            map de paramètre
	 * @param context
	 *            Contexte
	 */
	SecureChannelParameters(Map<SecureChannelSuite, ISecureChannelSuiteParameters> secureChannelSuiteParametersMap,
			byte[] context) {
		this.secureChannelSuiteParametersMap = secureChannelSuiteParametersMap;
		this.context = context;
	}

	/**
	 * Retourne la liste des suites de canal sécurisé
	 * 
	 * @return Liste des suite de canal sécurisé disponibles
	 */
	public List<SecureChannelSuite> getSecureChannelSuites() {
		return new ArrayList<SecureChannelSuite>(secureChannelSuiteParametersMap.keySet());
	}

	/**
	 * Retourne les paramètres d'un suite de canal sécurisé
	 * 
	 * @param secureChannelSuite
	 *            SecureChannelSuite
	 * @return ISecureChannelSuiteParameters
	 */
	public ISecureChannelSuiteParameters getParameters(SecureChannelSuite secureChannelSuite) {
		return secureChannelSuiteParametersMap.get(secureChannelSuite);
	}

	/**
	 * Retourne les paramètres de chaque suite de canal sécurisé supportée par
	 * ces paramètres
	 * 
	 * @return map de paramètres de chaque suite de canal sécurisé
	 */
	public Map<SecureChannelSuite, ISecureChannelSuiteParameters> getSecureChannelSuitesParameters() {
		return Collections.unmodifiableMap(secureChannelSuiteParametersMap);
	}

	/**
	 * Retourne le contexte associé à ces paramètres
	 * 
	 * @return array of bytes[]
	 */
	public byte[] getContext() {
		return context;
	}

	/**
	 * 
	 * @return paramètres sérialisés
	 * @throws EncodingSecureChannelException
	 *             erreur d'encodage
	 * @throws InvalidArgumentSecureChannelException
	 *             argument incorrect
	 */
	public byte[] toBytes() throws EncodingSecureChannelException, InvalidArgumentSecureChannelException {

		return SecureChannelParametersUtils.mapToBytes(this.secureChannelSuiteParametersMap);
	}
}
