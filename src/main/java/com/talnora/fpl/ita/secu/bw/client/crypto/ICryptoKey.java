package com.talnora.fpl.ita.secu.bw.client.crypto;

import com.talnora.fpl.ita.secu.bw.client.crypto.algo.AlgorithmIdentifier;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyType;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyUsage;

/**
 * 
 * <p>
 * Interface de gestion des clefs
 * </p>
 * 
 * 
 */
public interface ICryptoKey {
	/**
	 * Type de clefs
	 * 
	 * @return KeyType
	 */
	KeyType getType();

	/**
	 * Algorithme associé à la clef
	 * 
	 * @return AlgorithmIdentifier
	 */
	AlgorithmIdentifier getKeyAlgorithm();

	/**
	 * Indique si la clef est extractible
	 * 
	 * @return <code>true</code> si extractible
	 */
	boolean isExtractable();

	/**
	 * Permission d'utilisation des clefs
	 * 
	 * @return KeyUsage
	 */
	KeyUsage getUsage();

	/**
	 * Handle de la clef
	 * 
	 * @return long
	 */
	long getHandle();
}
