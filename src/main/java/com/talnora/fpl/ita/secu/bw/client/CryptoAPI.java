/*
 * Exposes a cryptographic API (random bytes, encryption, signatures, digests, and key generation,
 * derivation, import, export and deletion) that checks its required arguments and then forwards
 * each request to a method inherited from NativeGuard. Every instance call to those methods runs
 * inside a synchronized block on the shared BlackWhiteAPI.cryptoLock, so two such calls never run
 * at the same time through this lock. Keys cross the boundary only as long handles: calls that
 * create keys wrap the returned handle in a new CryptoKey, and calls that use keys pass
 * getHandle(). Shorter overloads supply a null iv, a null specific format or ALGO_NULL and then
 * delegate to the fuller overloads.
 */
package com.talnora.fpl.ita.secu.bw.client;

import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoAPI;
import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoKey;
import com.talnora.fpl.ita.secu.bw.client.crypto.algo.AlgorithmIdentifier;
import com.talnora.fpl.ita.secu.bw.client.crypto.checker.CryptoArgumentChecker;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.CryptoOperation;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyFormat;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyUsage;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.CryptoException;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.InternalCryptoException;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.InvalidArgumentCryptoException;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.InvalidKeyException;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.MissingArgumentCryptoException;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.NotAuthorizedAccessException;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.NotExtractableKeyException;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.NotSupportedAlgorithmException;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.NotSupportedFormatException;

import nativeguard.NativeGuard;

public class CryptoAPI extends NativeGuard implements ICryptoAPI{
	/**
	 * Fixed string returned by getVersion; it is not read from the native side.
	 */
	private static final String VERSION = "0.0.1";
	
	/**
	 * Package-private, so only code in this package can create instances.
	 */
	CryptoAPI(){}
	
	@Override
	public byte[] getRandomValues(int elementNumber)
			throws InvalidArgumentCryptoException {
		synchronized (BlackWhiteAPI.cryptoLock) {
			// The byte array comes straight from gvm, and elementNumber is passed on unchecked, so
			// any limit on its value is left to gvm.
			return gvm(elementNumber, true, 1, 1, true, true);
		}
	}

	
	
	
	@Override
	public byte[] encrypt(AlgorithmIdentifier algorithm, byte[] iv, ICryptoKey key, byte[] plaintext) throws CryptoException {
		// Only the algorithm and key are checked here; iv and plaintext go through as given, and
		// the three-argument overload relies on a null iv being accepted.
		CryptoArgumentChecker.notNull(CryptoOperation.ENCRYPT, "algorithm", algorithm);
		CryptoArgumentChecker.notNull(CryptoOperation.ENCRYPT, "KEY", key);		
		synchronized (BlackWhiteAPI.cryptoLock) {
			// The key object itself never reaches kmd, only its handle.
			return kmd(algorithm.getId(), iv, key.getHandle(), plaintext, true, true, null, 1, true);
		}
	}

	@Override
	public byte[] encrypt(AlgorithmIdentifier algorithm, ICryptoKey key, byte[] message) throws CryptoException {
		// Delegates with a null iv, so it uses the same checks and lock as the full overload.
		return encrypt(algorithm, null, key, message);

	}

	@Override
	public byte[] decrypt(AlgorithmIdentifier algorithm, byte[] iv, ICryptoKey key, byte[] ciphertext) throws CryptoException {
		// Mirrors encrypt: same required arguments, but the work goes to lrb.
		CryptoArgumentChecker.notNull(CryptoOperation.DECRYPT, "algorithm", algorithm);
		CryptoArgumentChecker.notNull(CryptoOperation.DECRYPT, "KEY", key);
		synchronized (BlackWhiteAPI.cryptoLock) {
			return lrb( algorithm.getId(), iv, key.getHandle(), ciphertext, 1);
		}

	
	}

	@Override
	public byte[] decrypt(AlgorithmIdentifier algorithm, ICryptoKey secretKey, byte[] encrypted) throws CryptoException {
		return decrypt(algorithm, null, secretKey, encrypted);

	}

	@Override
	public byte[] sign(AlgorithmIdentifier algorithm, ICryptoKey key, byte[] data) throws CryptoException {
		CryptoArgumentChecker.notNull(CryptoOperation.SIGN, "algorithm", algorithm);
		CryptoArgumentChecker.notNull(CryptoOperation.SIGN, "KEY", key);
		synchronized (BlackWhiteAPI.cryptoLock) {
			// Neither data nor the key's usage is checked here; anything beyond non-null algorithm
			// and key is left to qee.
			return qee(algorithm.getId(),key.getHandle(), data, true, true, true, null);
		}
	}

	@Override
	public boolean verify(AlgorithmIdentifier algorithm, ICryptoKey key, byte[] data, byte[] signature) throws CryptoException {
		CryptoArgumentChecker.notNull(CryptoOperation.VERIFY, "algorithm", algorithm);
		CryptoArgumentChecker.notNull(CryptoOperation.VERIFY, "KEY", key);
		synchronized (BlackWhiteAPI.cryptoLock) {
			// The boolean comes straight from vtz, and signature and data are passed unchecked.
			return vtz( algorithm.getId(), key.getHandle(), data, signature, null, true, 1, 1, true);
		}
	}

	@Override
	public byte[] digest(AlgorithmIdentifier algorithm, byte[] message) throws CryptoException {
		// A digest needs no key, so the algorithm is the only checked argument.
		CryptoArgumentChecker.notNull(CryptoOperation.DIGEST, "algorithm", algorithm);
		synchronized (BlackWhiteAPI.cryptoLock) {
			return vyf( algorithm.getId(), message, true);
		}
	}

	@Override
	public ICryptoKey generateKey(AlgorithmIdentifier algorithm,boolean extractable, KeyUsage keyUsage) throws CryptoException {
		return generateKey(algorithm, extractable, keyUsage, null);
	}
	@Override	
	public ICryptoKey generateKey(AlgorithmIdentifier algorithm,boolean extractable, KeyUsage keyUsage, byte[] specificFormat) throws CryptoException {
		CryptoArgumentChecker.notNull(CryptoOperation.GENERATE_KEY, "algorithm", algorithm);
		CryptoArgumentChecker.notNull(CryptoOperation.GENERATE_KEY, "keyUsage", keyUsage);
		// The usage mask is computed before taking the lock, so the lock is held only for the
		// native call.
		long usage = KeyUsage.getMask(keyUsage);
		long handle;
		// The route depends on specificFormat: the three-argument overload passes null and reaches
		// roh, while any non-null array, even an empty one, goes to cpy.
		if(specificFormat==null){
			synchronized (BlackWhiteAPI.cryptoLock) {
				handle = roh(algorithm.getId(), usage,extractable, null, null, true, true, true, 1);
			}
		}else{
			synchronized (BlackWhiteAPI.cryptoLock) {
				handle = cpy(algorithm.getId(), usage,extractable, specificFormat, true,1, true, 1, true, null,null, 1);	
			}
		}
		// The handle is wrapped as returned, with no check of its value here.
		return new CryptoKey(handle);
	}

	@Override
	public ICryptoKey generateKey(AlgorithmIdentifier symetricAlgorithm,int keyLengthBits, boolean extractable, KeyUsage keyUsage) throws CryptoException {
		return generateKey(symetricAlgorithm, keyLengthBits, extractable, keyUsage, null);
	}
	@Override	
	public ICryptoKey generateKey(AlgorithmIdentifier symetricAlgorithm,int keyLengthBits, boolean extractable, KeyUsage keyUsage,byte[] specificFormat) throws CryptoException {
		CryptoArgumentChecker.notNull(CryptoOperation.GENERATE_KEY, "algorithm", symetricAlgorithm);
		CryptoArgumentChecker.notNull(CryptoOperation.GENERATE_KEY, "keyUsage", keyUsage);
		long usage = KeyUsage.getMask(keyUsage);
		long handle;
		// Same split as the asymmetric overload: a null format goes to voa, and a non-null one
		// goes to kwp together with keyLengthBits.
		if(specificFormat==null){
			synchronized (BlackWhiteAPI.cryptoLock) {
				handle = voa(symetricAlgorithm.getId(), keyLengthBits,usage,extractable, null, 1, 1);
			}
		}else{
			synchronized (BlackWhiteAPI.cryptoLock) {
				handle = kwp(symetricAlgorithm.getId(), keyLengthBits, usage,extractable, specificFormat, 1,null,null, 1, 1, 1);
			}
		}
		return new CryptoKey(handle);
	}

	
	@Override
	public ICryptoKey deriveKey(AlgorithmIdentifier deriveAlgo, ICryptoKey baseKey, AlgorithmIdentifier derivedKeyAlgo,
			boolean extractable, KeyUsage usage, byte[] info) throws CryptoException {
		CryptoArgumentChecker.notNull(CryptoOperation.DERIVE_KEY, "algorithm", deriveAlgo);
		CryptoArgumentChecker.notNull(CryptoOperation.DERIVE_KEY, "KEY", baseKey);
		CryptoArgumentChecker.notNull(CryptoOperation.DERIVE_KEY, "keyUsage", usage);
		// This overload requires derivedKeyAlgo, whereas the keyLength overloads accept a missing
		// target algorithm.
		CryptoArgumentChecker.notNull(CryptoOperation.DERIVE_KEY, "keyAlgorithm", derivedKeyAlgo);
		long usageMask = KeyUsage.getMask(usage);
		long key;
		synchronized (BlackWhiteAPI.cryptoLock) {
			key = ldg(deriveAlgo.getId(), baseKey.getHandle(), derivedKeyAlgo.getId(), extractable, usageMask, info, null, 1);
		}
		return new CryptoKey(key);
	}

	@Override
	public ICryptoKey deriveKey(AlgorithmIdentifier deriveAlgo, ICryptoKey baseKey, int keyLength, boolean extractable, KeyUsage usage, byte[] info)
			throws CryptoException {
		// Passes ALGO_NULL explicitly, so wfr receives ALGO_NULL's id as the derived-key
		// algorithm.
		return  deriveKey(deriveAlgo, baseKey, AlgorithmIdentifier.ALGO_NULL, keyLength, extractable, usage, info);
	}
	
	@Override
	public ICryptoKey deriveKey(AlgorithmIdentifier deriveAlgo,ICryptoKey baseKey,AlgorithmIdentifier derivedKeyAlgo, int keyLength,boolean extractable, KeyUsage usage, byte[] info) throws CryptoException {
		CryptoArgumentChecker.notNull(CryptoOperation.DERIVE_KEY, "algorithm", deriveAlgo);
		CryptoArgumentChecker.notNull(CryptoOperation.DERIVE_KEY, "KEY", baseKey);
		CryptoArgumentChecker.notNull(CryptoOperation.DERIVE_KEY, "keyUsage", usage);
		long usageMask = KeyUsage.getMask(usage);
		// derivedKeyAlgo is not checked for null, and a null becomes ALGO_NULL's id, so wfr always
		// receives a byte id.
		byte algoId=derivedKeyAlgo==null?AlgorithmIdentifier.ALGO_NULL.getId():derivedKeyAlgo.getId();
		long key;
		synchronized (BlackWhiteAPI.cryptoLock) {
			key = wfr(deriveAlgo.getId(), baseKey.getHandle(), algoId, keyLength, extractable, usageMask, info, true, true, true, true, 1, true, true);
		}
		return new CryptoKey(key);
	}

	@Override
	public ICryptoKey importKey(AlgorithmIdentifier algorithm, ICryptoKey unwrappingKey, KeyFormat keyFormat,byte[] encoded) throws CryptoException {
		return importKey(algorithm, null, unwrappingKey, keyFormat, encoded);
	}
	
	@Override
	public ICryptoKey importKey(AlgorithmIdentifier algorithm, byte[] iv, ICryptoKey unwrappingKey, KeyFormat keyFormat,byte[] encoded) throws CryptoException {
		// The unwrapping key is mandatory here, but iv and encoded are not checked.
		CryptoArgumentChecker.notNull(CryptoOperation.IMPORT, "algorithm", algorithm);
		CryptoArgumentChecker.notNull(CryptoOperation.IMPORT, "KEY", unwrappingKey);
		CryptoArgumentChecker.notNull(CryptoOperation.IMPORT, "format", keyFormat);

		long key;
		synchronized (BlackWhiteAPI.cryptoLock) {	
			key = fox(algorithm.getId(), iv, unwrappingKey.getHandle(), keyFormat.getId(), encoded, true, null, 1, 
					true, 1, true);
		}
		return new CryptoKey(key);
	}
		
	
	@Override
	public ICryptoKey importKey(AlgorithmIdentifier algo, KeyUsage usage,boolean exportable, KeyFormat keyFormat, String encodedString)
			throws CryptoException {
		
		// Only the string is checked before its bytes are used; algo, usage and format are handled
		// by the private overload.
		CryptoArgumentChecker.notNull(CryptoOperation.IMPORT, "KEY", encodedString);
		// copy the string bytes with a terminating zero byte
		byte[] encoded = new byte [encodedString.getBytes().length+1];
		// Bytes use the platform default charset and are followed by one zero byte; for example,
		// "AB" becomes {65, 66, 0}, an array of length 3.
		System.arraycopy(encodedString.getBytes(), 0, encoded, 0, encodedString.getBytes().length);
		encoded[encodedString.getBytes().length] = 0;

		// Because encoded is a byte array, this call resolves to the private byte-array overload,
		// not back to this String overload.
		return importKey(algo, usage, exportable, keyFormat, encoded);
		
	}
	
	
	
	/**
	 * Imports a key without an unwrapping key; a null algo becomes ALGO_NULL's id, and keyFormat
	 * is the only argument checked.
	 */
	private ICryptoKey importKey(AlgorithmIdentifier algo, KeyUsage usage,boolean exportable, KeyFormat keyFormat, byte[] encoded) throws CryptoException {
		CryptoArgumentChecker.notNull(CryptoOperation.IMPORT, "format", keyFormat);
		long usageMask = KeyUsage.getMask(usage);
		byte algoId=algo==null?AlgorithmIdentifier.ALGO_NULL.getId():algo.getId();

		long key;
		synchronized (BlackWhiteAPI.cryptoLock) {	
			key = vlz(algoId, usageMask, exportable, keyFormat.getId(), encoded, 1, true, 1, null);
		}
		return new CryptoKey(key);
	}

	
	
	
	@Override
	public byte[] exportKey(AlgorithmIdentifier algorithm, ICryptoKey wrappingKey, KeyFormat keyFormat, ICryptoKey keyToExport) throws CryptoException {
		// Supplies a null iv and otherwise behaves exactly like the five-argument export.
		return exportKey(algorithm, null, wrappingKey, keyFormat, keyToExport);
	}
	
	/**
	 * Export with no wrapping key: llg receives only the format id and the key's handle.
	 */
	@Override
	public byte[] exportKey(KeyFormat keyFormat, ICryptoKey keyToExport) throws CryptoException {
		CryptoArgumentChecker.notNull(CryptoOperation.EXPORT, "format", keyFormat);
		CryptoArgumentChecker.notNull(CryptoOperation.EXPORT, "keyToExport", keyToExport);
		synchronized (BlackWhiteAPI.cryptoLock) {
			return llg(keyFormat.getId(), keyToExport.getHandle(), null);

		}
	}

	@Override
	public byte[] exportKey(AlgorithmIdentifier algorithm, byte[] iv, ICryptoKey wrappingKey, KeyFormat keyFormat, ICryptoKey keyToExport) throws CryptoException {
		CryptoArgumentChecker.notNull(CryptoOperation.EXPORT, "algorithm", algorithm);
		CryptoArgumentChecker.notNull(CryptoOperation.EXPORT, "KEY", wrappingKey);
		CryptoArgumentChecker.notNull(CryptoOperation.EXPORT, "format", keyFormat);
		CryptoArgumentChecker.notNull(CryptoOperation.EXPORT, "keyToExport", keyToExport);
		synchronized (BlackWhiteAPI.cryptoLock) {
			// Both handles go to rwc, the wrapping key's and the exported key's, with the format
			// id in between.
			return rwc(algorithm.getId(),iv, wrappingKey.getHandle(), keyFormat.getId(), keyToExport.getHandle(), 1,
					true, 
					null, 
					true, 
					1,
					1,
					null, 
					true, 
					true);

		}
		
	}

	@Override
	public void deleteKey(ICryptoKey cryptoKey) throws CryptoException {
		synchronized (BlackWhiteAPI.cryptoLock) {
			// Only the handle is passed to dfw; this method leaves the CryptoKey object itself
			// unchanged.
			dfw(cryptoKey.getHandle(), 1, 1, null);
		}
	}

	@Override
	public void deleteAllKeys() {
		synchronized (BlackWhiteAPI.cryptoLock) {
			// Declares no checked exception, unlike deleteKey.
			olu(1, 1, 1);
		}
	}

	
	/**
	 * Static and called without the crypto lock; it passes the base CryptoException class followed
	 * by eight more specific exception classes to crm.
	 */
	public static void initCryptoExceptions() {
		crm(CryptoException.class, InternalCryptoException.class, 
				InvalidArgumentCryptoException.class, 
				InvalidKeyException.class, 
				MissingArgumentCryptoException.class, 
				NotAuthorizedAccessException.class, 
				NotExtractableKeyException.class, 
				NotSupportedAlgorithmException.class, 
				NotSupportedFormatException.class, 
				1,
				null,
				1,
				true, 
				1,
				1,
				null,
				1);
	}
 
	@Override
	public String getVersion() {
		return VERSION;
	}

}
