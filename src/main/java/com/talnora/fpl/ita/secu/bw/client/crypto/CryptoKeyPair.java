package com.talnora.fpl.ita.secu.bw.client.crypto;

/**
 * Paire de clefs privée / publique
 * 
 * 
 */
public final class CryptoKeyPair {

	/** Clef privée */
	private ICryptoKey privateKey;
	/** Clef public */
	private ICryptoKey publickey;

	/**
	 * Construction d'une CryptoKeyPair par une clef privée et une clef publique
	 * 
	 * @param privateKey
	 * @param publickey
	 */
	public CryptoKeyPair(ICryptoKey privateKey, ICryptoKey publickey) {
		this.privateKey = privateKey;
		this.publickey = publickey;
	}

	/**
	 * Retourne la clef public
	 * 
	 * @return the public key
	 */
	public ICryptoKey getPublickey() {
		return publickey;
	}

	/**
	 * Retourne la clef privée
	 * 
	 * @return the private key
	 */
	public ICryptoKey getPrivateKey() {
		return privateKey;
	}
}
