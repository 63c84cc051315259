/*
 * Wraps a native key handle and answers questions about that key: its type, whether it can be
 * extracted, its allowed usages and its algorithm. Each query passes the handle to a native method
 * inherited from NativeBufferOps while holding BlackWhiteAPI.cryptoLock. The raw id or bit mask
 * that comes back is then turned into the matching enum or usage object. Only code in this package
 * can create instances.
 */
package com.talnora.fpl.ita.secu.bw.client;

import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoKey;
import com.talnora.fpl.ita.secu.bw.client.crypto.algo.AlgorithmIdentifier;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyType;
import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.KeyUsage;

import app.nativebridge.NativeBufferOps;

public class CryptoKey extends NativeBufferOps implements ICryptoKey{
	/**
	 * Set once by the constructor and never reassigned here, so every query targets the same
	 * native key.
	 */
	private long innerCK;
	
	CryptoKey(long innerCK){
		this.innerCK = innerCK;
	}


	@Override
	public long getHandle() {
		return innerCK;
	}


	@Override
	public KeyType getType() {
		byte id;
		// Only the native call runs under the lock; the conversion to KeyType happens after the
		// lock is released.
		synchronized (BlackWhiteAPI.cryptoLock) {
			id = wjg(innerCK, null, true, null, 1, 1, null, true, null);
		}
		return KeyType.getTypeFromID(id);
	}


	@Override
	public boolean isExtractable() {
		synchronized (BlackWhiteAPI.cryptoLock) {
			return jkc(innerCK, null, 1, 1, true);
		}
	}


	@Override
	public KeyUsage getUsage() {
		long mask;
		synchronized (BlackWhiteAPI.cryptoLock) {
			mask = fek(innerCK, true, 1, null, true, 1, true, 1, null);
		}
		// The native result is a bit mask, so the usage object is built from the mask rather than
		// from a single id.
		return KeyUsage.fromMask(mask);
	}


	@Override
	public AlgorithmIdentifier getKeyAlgorithm() {
		byte id;
		synchronized (BlackWhiteAPI.cryptoLock) {
			id = ivu(innerCK, 1, true, true, 1);
		}
		return AlgorithmIdentifier.getAlgoFromID(id);
	}
}
