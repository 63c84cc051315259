package com.talnora.fpl.ita.secu.bw.client.channel.parameters;

import com.talnora.fpl.ita.secu.bw.client.NatifSecureChannel;
import com.talnora.fpl.ita.secu.bw.client.channel.SecureChannelSuite;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.EncodingSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.InvalidArgumentSecureChannelException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.NotSupportedSecureChannelSuiteException;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.SecureChannelErrorException;

import java.util.HashMap;
import java.util.Map;

/**
 * Builder de paramètres de canal sécurisé. ne peut contenir qu'un seul jeu de
 * paramètre par type de suite de canal sécurisé
 *
 */
public class SecureChannelParametersBuilder {

	/** Liste des paramètres de suite de canal sécurisé */
	private Map<SecureChannelSuite, ISecureChannelSuiteParameters> secureChannelSuiteParametersMap;

	/** Données de contexte */
	private byte[] context;

	/**
	 * Constructeur par défaut
	 */
	public SecureChannelParametersBuilder() {
		this.secureChannelSuiteParametersMap = new HashMap<SecureChannelSuite, ISecureChannelSuiteParameters>();
		// Starts empty rather than null, so build succeeds without setContext; only an explicit
		// setContext(null) makes it fail.
		this.context = new byte[0];
	}

	/**
	 * Ajout des paramètres d'une suite de canal sécurisé
	 * {@link SecureChannelSuite}
	 * 
	 * @param secureChannelSuite
	 *            type de canal sécurisé
	 * @param secureChannelSuiteParameters
	 *            paramètres
	 * @return Builder
	 */
	public SecureChannelParametersBuilder addSecureChannelSuite(SecureChannelSuite secureChannelSuite,
			ISecureChannelSuiteParameters secureChannelSuiteParameters) {
		// One entry per suite: adding the same suite again replaces its earlier parameters, so the
		// last call wins.
		this.secureChannelSuiteParametersMap.put(secureChannelSuite, secureChannelSuiteParameters);
		return this;
	}

	/**
	 * Ajout de données de contexte aux paramètres
	 * 
	 * @param context
	 *            Données de contexte
	 * @return Builder
	 */
	public SecureChannelParametersBuilder setContext(byte[] context) {
		// The array is kept by reference, not copied; changes the caller makes to it before build
		// are included.
		this.context = context;
		return this;
	}

	/**
	 * Construction finale des {@link SecureChannelParameters}
	 * 
	 * @return {@link SecureChannelParameters}
	 * @throws InvalidArgumentSecureChannelException
	 *             Données invalides
	 * @throws EncodingSecureChannelException
	 *             données non sérialisables
	 * @throws SecureChannelErrorException
	 * @throws NotSupportedSecureChannelSuiteException
	 */
	public SecureChannelParameters build() throws InvalidArgumentSecureChannelException,
			EncodingSecureChannelException, SecureChannelErrorException, NotSupportedSecureChannelSuiteException {
		// teste suite de canal securisé
		if (this.secureChannelSuiteParametersMap.size() == 0) {
			throw new InvalidArgumentSecureChannelException("no secure channel suite ");
		}

		// test du contexte
		if (this.context == null) {
			throw new InvalidArgumentSecureChannelException("no context");
		}

		// génération et contrôle natif des paramètres de canal sécurisé
		SecureChannelParameters secureChannelParameters = new SecureChannelParameters(new HashMap<SecureChannelSuite, ISecureChannelSuiteParameters>(this.secureChannelSuiteParametersMap), this.context);
		// Serialization and the native check both run before returning, so an exception from
		// either means no parameters object reaches the caller.
		NatifSecureChannel.checkSCParameters( secureChannelParameters.toBytes(), secureChannelParameters.getContext());
		return secureChannelParameters;

	}
}
