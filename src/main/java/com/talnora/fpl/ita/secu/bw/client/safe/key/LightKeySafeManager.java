/*
 * No-op implementation of the key-safe contract. It stores nothing, reports no key even after
 * generateKeyPair, returns null for the public key, validity and alias, and accepts every key.
 */
package com.talnora.fpl.ita.secu.bw.client.safe.key;

import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.BlockedSafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.InternalInitSafeException;

import java.util.Date;

public class LightKeySafeManager implements IKeySafeManager {

	@Override
	public byte[] getPublicKey() {
		return null;
	}

	@Override
	public boolean containsKey() throws BlockedSafeException, InternalInitSafeException {
		return false;
	}

	@Override
	public void generateKeyPair() throws BlockedSafeException, InternalInitSafeException {

	}

	@Override
	public void removeKeyPair() {

	}

	@Override
	public Date getKeypairValidity() {
		return null;
	}

	@Override
	public void load() throws BlockedSafeException, InternalInitSafeException {

	}

	@Override
	public void unload() {

	}

	@Override
	public boolean checkKey(byte[] key) {
		// Returns true for any input, null included, so key comparisons never fail with this
		// implementation.
		return true;
	}

	@Override
	public String getAlias() {
		return null;
	}
}
