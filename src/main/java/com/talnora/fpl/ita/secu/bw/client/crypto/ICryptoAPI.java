package com.talnora.fpl.ita.secu.bw.client.crypto;

import com.talnora.fpl.ita.secu.bw.client.crypto.algo.AlgorithmIdentifier;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyFormat;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyUsage;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.CryptoException;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.InvalidArgumentCryptoException;

/**
 * <p>
 * Interface d'accès aux fonctions d'un module cryptographique
 * </p>
 */
public interface ICryptoAPI {

	/**
	 * Retourne la version d'implémentation
	 * 
	 * @return version
	 */
	String getVersion();

	/* ------------------------------------------------------------------------------ */
	/* Gestion des clefs */
	/* ------------------------------------------------------------------------------ */

	/**
	 * Suppression de toutes les clefs générées ou importées
	 */
	void deleteAllKeys();

	/**
	 * Suppression d'une clef spécifique
	 * 
	 * @param key
	 *            la clef
	 * @throws CryptoException
	 *             Erreur technique
	 */
	void deleteKey(ICryptoKey key) throws CryptoException;

	/**
	 * Import d'une clef représentée par une chaîne
	 * 
	 * @param algo
	 *            l'algorithme
	 * @param ku
	 *            KeyUsage
	 * @param ext
	 *            extractable
	 * @param keyFormat
	 *            format de la clef importée
	 * @param keyData
	 *            Données de la clef
	 * @return ICryptoKey
	 * @throws CryptoException
	 *             Erreur d'import
	 */
	ICryptoKey importKey(AlgorithmIdentifier algo, KeyUsage ku, boolean ext, KeyFormat keyFormat, String keyData)
			throws CryptoException;

	/**
	 * Import d'une clef chiffrée par une clef de session
	 * 
	 * @param algorithm
	 *            l'algorithme
	 * @param iv
	 *            Vecteur d'initialisation
	 * @param sessionKey
	 *            Clef de session
	 * @param keyFormat
	 *            Format de la clef importée
	 * @param encryptedKey
	 *            Clef chiffrée
	 * @return ICryptoKey
	 * @throws CryptoException
	 *             Erreur d'import
	 */
	public ICryptoKey importKey(AlgorithmIdentifier algorithm, byte[] iv, ICryptoKey sessionKey,
			KeyFormat keyFormat, byte[] encryptedKey) throws CryptoException;

	/**
	 * Export d'une clef chiffrée par une clef de session
	 * 
	 * @param encAlgo
	 *            algorithme de chiffrement
	 * @param key
	 *            clef à exporter
	 * @param format
	 *            format d'export
	 * @param sessionKey
	 *            clef de session
	 * @return byte[]
	 * @throws CryptoException
	 *             erreur d'export
	 */
	public byte[] exportKey(AlgorithmIdentifier encAlgo, ICryptoKey key, KeyFormat format, ICryptoKey sessionKey)
			throws CryptoException;

	/**
	 * Export d'une clef chiffrée par une clef de session avec un vecteur
	 * d'initialisation
	 * 
	 * @param encAlgo
	 *            algorithme de chiffrement
	 * @param iv
	 *            Vecteur d'initialisation
	 * @param key
	 *            clef à exporter
	 * @param format
	 *            format d'export
	 * @param sessionKey
	 *            Clef de session
	 * @return byte[]
	 * @throws CryptoException
	 *             erreur d'export
	 */
	public byte[] exportKey(AlgorithmIdentifier encAlgo, byte[] iv, ICryptoKey key, KeyFormat format,
			ICryptoKey sessionKey) throws CryptoException;

	/** Export d'une clef dans le format demandé */
	public byte[] exportKey(KeyFormat format, ICryptoKey key) throws CryptoException;

	/**
	 * Import d'une clef chiffrée par une clef de session
	 * 
	 * @param algorithm
	 *            l'algorithme
	 * @param sessionKey
	 *            clef de session
	 * @param keyFormat
	 *            format de la clef importée
	 * @param encryptedKey
	 *            clef chiffrée
	 * @return ICryptoKey
	 * @throws CryptoException
	 *             Erreur d'import
	 */
	public ICryptoKey importKey(AlgorithmIdentifier algorithm, ICryptoKey sessionKey, KeyFormat keyFormat,
			byte[] encryptedKey) throws CryptoException;
	/* ------------------------------------------------------------------------------ */
	/* Générateurs */
	/* ------------------------------------------------------------------------------ */

	/**
	 * Générateur de nombre aléatoire
	 * 
	 * @param numberOfBytes
	 *            Nombre d'octet aléatoires
	 * @return byte[]
	 * @throws InvalidArgumentCryptoException
	 *             argument invalide
	 */
	byte[] getRandomValues(int numberOfBytes) throws InvalidArgumentCryptoException;

	/**
	 * Création d'une nouvelle clef dans le module cryptographique
	 * 
	 * @param algo
	 *            l'algorithme de génération de la clef
	 * @param extractable
	 *            la clef peut être exportée
	 * @param usage
	 *            usage associé
	 * @return {@link ICryptoKey}
	 * @throws CryptoException
	 *             erreur de génération
	 */
	ICryptoKey generateKey(AlgorithmIdentifier algo, boolean extractable, KeyUsage usage) throws CryptoException;

	/**
	 * Création d'une nouvelle clef dans le module cryptographique
	 * 
	 * @param algo
	 *            l'algorithme de génération de la clef
	 * @param extractable
	 *            la clef peut être exportée
	 * @param usage
	 *            usage associé
	 * @param keyCode
	 *            données complémentaires
	 * @return {@link ICryptoKey}
	 * @throws CryptoException
	 *             erreur de génération
	 */
	ICryptoKey generateKey(AlgorithmIdentifier algo, boolean extractable, KeyUsage usage, byte[] keyCode)
			throws CryptoException;

	/**
	 * Création d'une nouvelle clef de longueur donnée
	 * 
	 * @param algo
	 *            l'algorithme de génération de la clef
	 * @param keylen
	 *            longueur de la clef
	 * @param extractable
	 *            la clef peut être exportée
	 * @param usage
	 *            usage associé
	 * @return {@link ICryptoKey}
	 * @throws CryptoException
	 *             erreur de génération
	 */
	ICryptoKey generateKey(AlgorithmIdentifier algo, int keylen, boolean extractable, KeyUsage usage)
			throws CryptoException;

	/**
	 * Création d'une nouvelle clef de longueur donnée
	 * 
	 * @param algo
	 *            l'algorithme de génération de la clef
	 * @param keylen
	 *            longueur de la clef
	 * @param extractable
	 *            la clef peut être exportée
	 * @param usage
	 *            usage associé
	 * @param keyCode
	 *            données complémentaires
	 * @return {@link ICryptoKey}
	 * @throws CryptoException
	 *             erreur de génération
	 */
	ICryptoKey generateKey(AlgorithmIdentifier algo, int keylen, boolean extractable, KeyUsage usage, byte[] keyCode)
			throws CryptoException;

	/* ------------------------------------------------------------------------------ */
	/* Service DERIVER */
	/* ------------------------------------------------------------------------------ */

	/**
	 * Dérivation d'une clef
	 * 
	 * @param kdf_algo
	 * @param cryptoKey
	 * @param keyAlgo
	 * @param extractable
	 * @param usage
	 * @param iv
	 * @return ICryptoKey
	 * @throws CryptoException
	 */
	ICryptoKey deriveKey(AlgorithmIdentifier kdf_algo, ICryptoKey cryptoKey, AlgorithmIdentifier keyAlgo,
			boolean extractable, KeyUsage usage, byte[] iv) throws CryptoException;

	/**
	 * Dérivation d'une clef de longueur donnée
	 * 
	 * @param kdf_algo
	 * @param cryptoKey
	 * @param keyAlgo
	 * @param length
	 * @param extractable
	 * @param usage
	 * @param iv
	 * @return ICryptoKey
	 * @throws CryptoException
	 */
	ICryptoKey deriveKey(AlgorithmIdentifier kdf_algo, ICryptoKey cryptoKey, AlgorithmIdentifier keyAlgo, int length,
			boolean extractable, KeyUsage usage, byte[] iv) throws CryptoException;

	/**
	 * Dérivation d'une clef de longueur donnée
	 * 
	 * @param algo
	 *            l'algorithme de dérivation
	 * @param cryptoKey
	 *            clef de base
	 * @param length
	 *            longueur de la clef
	 * @param extractable
	 *            la clef peut être exportée
	 * @param usage
	 *            usage associé
	 * @param keyCode
	 *            données complémentaires
	 * @return {@link ICryptoKey}
	 * @throws CryptoException
	 *             erreur de dérivation
	 */
	ICryptoKey deriveKey(AlgorithmIdentifier algo, ICryptoKey cryptoKey, int length, boolean extractable,
			KeyUsage usage, byte[] keyCode) throws CryptoException;
	/* ------------------------------------------------------------------------------ */
	/* Service DIGEST */
	/* ------------------------------------------------------------------------------ */

	/**
	 * Calcul de l'empreinte d'une donnée par un algorithme spécifique
	 * 
	 * @param algo
	 *            {@link AlgorithmIdentifier}
	 * @param data
	 *            data en entrée
	 * @return empreinte
	 * @throws CryptoException
	 *             erreur de calcul
	 */
	byte[] digest(AlgorithmIdentifier algo, byte[] data) throws CryptoException;

	/* ------------------------------------------------------------------------------ */
	/* Service ENCYPT */
	/* ------------------------------------------------------------------------------ */

	/**
	 * Chiffrement d'une donnée par un algorithme spécifique à partir d'une clef
	 * 
	 * @param algo
	 *            {@link AlgorithmIdentifier}
	 * @param key
	 *            clef
	 * @param data
	 *            data en entrée
	 * @return Data chiffré
	 * @throws CryptoException
	 *             erreur de chiffrement
	 */
	byte[] encrypt(AlgorithmIdentifier algo, ICryptoKey key, byte[] data) throws CryptoException;

	/**
	 * Chiffrement d'une donnée par un algorithme spécifique à partir d'une clef
	 * et d'un vecteur d'initialisation
	 * 
	 * @param algo
	 *            {@link AlgorithmIdentifier}
	 * @param iv
	 *            Vecteur d'initialisation
	 * @param key
	 *            clef
	 * @param data
	 *            data en entrée
	 * @return Data chiffré
	 * @throws CryptoException
	 *             erreur de chiffrement
	 */
	byte[] encrypt(AlgorithmIdentifier algo, byte[] iv, ICryptoKey key, byte[] data) throws CryptoException;

	/**
	 * Déchiffrement d'une donnée par un algorithme spécifique à partir d'une
	 * clef
	 * 
	 * @param algo
	 *            {@link AlgorithmIdentifier}
	 * @param key
	 *            clef
	 * @param data
	 *            data en entrée
	 * @return Data déchiffré
	 * @throws CryptoException
	 *             erreur de déchiffrement
	 */
	byte[] decrypt(AlgorithmIdentifier algo, ICryptoKey key, byte[] data) throws CryptoException;

	/**
	 * Déchiffrement d'une donnée par un algorithme spécifique à partir d'une
	 * clef et d'un vecteur d'initialisation
	 * 
	 * @param algo
	 *            {@link AlgorithmIdentifier}
	 * @param iv
	 *            Vecteur d'initialisation
	 * @param key
	 *            clef
	 * @param data
	 *            data en entrée
	 * @return Data déchiffré
	 * @throws CryptoException
	 *             erreur de déchiffrement
	 */
	byte[] decrypt(AlgorithmIdentifier algo, byte[] iv, ICryptoKey key, byte[] data) throws CryptoException;

	/* ------------------------------------------------------------------------------ */
	/* Service SIGN */
	/* ------------------------------------------------------------------------------ */

	/**
	 * Génération d'une signature par un algorithme spécifique
	 * 
	 * @param algo
	 *            algorithme de signature
	 * @param key
	 *            clef de signature
	 * @param data
	 *            data en entrée
	 * @return Signature
	 * @throws CryptoException
	 *             erreur de signature
	 */
	byte[] sign(AlgorithmIdentifier algo, ICryptoKey key, byte[] data) throws CryptoException;

	/* ------------------------------------------------------------------------------ */
	/* Service VERIFY */
	/* ------------------------------------------------------------------------------ */

	/**
	 * Vérification d'une signature par un algorithme spécifique
	 * 
	 * @param algo
	 *            algorithme de signature
	 * @param key
	 *            clef de vérification
	 * @param signature
	 *            signature
	 * @param data
	 *            data en entrée
	 * @return <code>true</code> si la signature est valide
	 * @throws CryptoException
	 *             erreur de vérification
	 */
	boolean verify(AlgorithmIdentifier algo, ICryptoKey key, byte[] signature, byte[] data) throws CryptoException;
}
