/*
 * Wraps a native key safe as a state machine over SafeState: construction reads the key store,
 * creates a key pair when none exists, then loads it and opens a native handle, ending in READY,
 * EXPIRED, BLOCKED or ERROR. Key-store work goes through one static IKeySafeManager shared by
 * every instance, and native work goes through NativeStreamOps using the handle kept in address.
 * Wrap and unwrap calls need READY and run under the shared BlackWhiteAPI.cryptoLock. Every state
 * change goes through setState, which tells the registered listeners, and the last key-store
 * failure is kept in pendingException.
 */
package com.talnora.fpl.ita.secu.bw.client;

import android.content.Context;
import android.util.Log;

import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoKey;
import com.talnora.fpl.ita.secu.bw.client.safe.ISafeAPI;
import com.talnora.fpl.ita.secu.bw.client.safe.ISafeCallBack;
import com.talnora.fpl.ita.secu.bw.client.safe.SafeState;
import com.talnora.fpl.ita.secu.bw.client.safe.dictionnaries.SafeType;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.BlockedSafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.FailedIntegritySafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.InternalCryptoSafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.InternalEncodingSafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.InternalErrorSafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.InternalInitSafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.InvalidArgumentSafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeStateException;
import com.talnora.fpl.ita.secu.bw.client.safe.key.IKeySafeManager;
import com.talnora.fpl.ita.secu.bw.client.safe.key.MediumKeySafeManager;
import com.talnora.fpl.ita.secu.bw.client.safe.panic.IPanicManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.nativeops.NativeStreamOps;

public final class SafeAPI extends NativeStreamOps implements ISafeAPI {
	

	/**
	 * Native handle returned by openSafe in load; set to -1 whenever the key manager is unloaded,
	 * and it stays at the default 0 if load ends in EXPIRED before any handle is opened.
	 */
	private long address; // SafeAPI unique index
	/**
	 * Static, so each new SafeAPI replaces the manager for every existing instance and for
	 * cleanKs.
	 */
	private static IKeySafeManager keySafeManager;
	private IPanicManager panicManager;
	private SafeState state = SafeState.NOT_READY;
	/**
	 * Non-null only when the constructor asked for a test key pair; initialize then uses it in
	 * place of the normal key generation.
	 */
	private Calendar testValidityEnd = null;
	private SafeType safeType;
	
	/**
	 * Listeners are called synchronously, in the order they were added, on every setState call.
	 */
	private List<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();
	
	/**Constructor with the simple parameter*/
	SafeAPI(Context context, SafeType safeType, Calendar testValidityEnd) throws SafeStateException {
		// The order matters: the manager must exist before getInitialState queries it, and the
		// state must be known before the test check below.
		this.safeType = safeType;
		this.testValidityEnd = null;
		SafeAPI.keySafeManager = new MediumKeySafeManager(context);
		
		state = getInitialState();
		//This parameter is used for tests
		if (testValidityEnd != null){
			//the parameter different to null is only used for generating a test keyPair
			//insure the uninitialisation state
			if (state != SafeState.NOT_READY)
				throw new SafeStateException("GENERATE_TEST_KEYPAIR", this.state);
			// A test key pair may only be requested when no key exists yet; in any other state the
			// constructor throws before generating anything.
			this.testValidityEnd = testValidityEnd;
		} 
		
		// The callback by the crypto operation safe side when it detects a compromise
		this.panicManager = new IPanicManager(){

			// Native code calls this when it detects a compromise. In ERROR, EXPIRED or READY it
			// unloads and clears the handle, and in BLOCKED it only logs, before removing the key
			// pair and returning to NOT_READY. INITIALIZED and NOT_READY return with nothing
			// changed.
			@Override
			public void internalPanic() {

				switch(state){
					case INITIALIZED:
					case NOT_READY:
						return;
					case ERROR :
					case EXPIRED :
					case READY:
						keySafeManager.unload();
						address = -1L;
						break;
					default:
						Log.w("SAFE_API", "SafeAPI.internal panic (in) state = " + getState());
						break;
				}

				keySafeManager.removeKeyPair();
				setState(SafeState.NOT_READY);
			}		
		};
		
		// A missing key is created right away, so a fresh install passes NOT_READY, then
		// INITIALIZED, then usually READY within the constructor.
		if(state == SafeState.NOT_READY){
			initialize();
		}
		// Only INITIALIZED goes on to load; EXPIRED, ERROR and BLOCKED stay as they are until
		// reset or reinit is called.
		switch(state){
			case INITIALIZED:	
				load();
				break;
			case EXPIRED:
			case ERROR:
			case BLOCKED:
			break;
			default:
				Log.w("SAFE_API", "SafeAPI constructor invalid state " + getState());
		}
	}
	
	/**Adds the listener parameter to the list of the listeners*/
	public void addChangeListener(final PropertyChangeListener l){		
		this.listeners.add(l);		
		return;
	}
	
	/**notifies all the listeners about an event
	 * @param source the source of the event
	 * @param event a generic description of the event to tell to all listeners
	 * @param priorState the previous state of the Safe
	 * @param state the new state of the Safe*/
	private void notifyListeners(Object source, String event, String priorState, String state){
		PropertyChangeEvent propertyEvent = null;
		PropertyChangeListener pcl =null;
		for (Iterator<PropertyChangeListener> ite = listeners.iterator(); ite.hasNext();){
			// Each listener receives a new event whose source is this SafeAPI and whose old and
			// new values are the state names.
			propertyEvent = new PropertyChangeEvent(this, event, priorState, state);
			pcl = ite.next();
			pcl.propertyChange(propertyEvent);
		}
	}

	@Override
	public long getIndex(){
		// Returns -1 after dispose or a panic has cleared the handle.
		return address;
	}
	
	@Override
	public byte[] getPublicKey() throws SafeStateException{
		// The public key is readable from INITIALIZED onward, so it needs no opened native handle.
		if (state != SafeState.READY && state!=SafeState.INITIALIZED)
			throw new SafeStateException("GET_PUBLIC_KEY", getState());
		return keySafeManager.getPublicKey();
	}
	
	@Override
	public Date getValidityEnd() throws SafeStateException{
		if (state != SafeState.READY && state!= SafeState.INITIALIZED && state != SafeState.EXPIRED)
			throw new SafeStateException("GET_PUBLIC_KEY", getState());
		// Also allowed in EXPIRED, so callers can see how long ago the key pair ran out.
		return keySafeManager.getKeypairValidity();
	}

	// constructor methods
	/**Gets the state of safe at the construction of the SafeAPI*/
	private SafeState getInitialState(){
		try {
			// Failures are not thrown: BLOCKED and ERROR are returned as states, with the cause
			// kept in pendingException.
			if (keySafeManager.containsKey())
				return SafeState.INITIALIZED;
			else 
				return SafeState.NOT_READY;
		} catch (BlockedSafeException e) {
			pendingException = e;
			return SafeState.BLOCKED;
		} catch (InternalInitSafeException e) {
			pendingException = e;
			return SafeState.ERROR;
		}
	}
	
	/**A not_ready safe generates a new key pair (or a test one when a validity end is set)*/
	private void initialize(){
		// A wrong state only logs a warning; key generation is still tried.
		if (state != SafeState.NOT_READY)
			Log.w("SAFE_API","SafeAPI.initialize() : SafeState should be " + SafeState.NOT_READY +" instead of " + getState());
		
		try {
			if (testValidityEnd == null)
				keySafeManager.generateKeyPair();
			else
				((MediumKeySafeManager)keySafeManager).generateTestKeyPair(testValidityEnd);
		
			// Reached only when generation did not throw; a blocked or failed key store leaves
			// BLOCKED or ERROR instead.
			setState(SafeState.INITIALIZED);
		} catch (BlockedSafeException e) {
			pendingException = e;
			setState(SafeState.BLOCKED);
		} catch (InternalInitSafeException e) {
			pendingException = e;
			setState(SafeState.ERROR);
		}
		
		return;
	}
	
	/**This method store a handle to the safe and unlock the safe so that it can be used*/
	private void load(){
		if (state != SafeState.INITIALIZED)
			Log.w("SAFE_API","SafeAPI.initialize() : SafeState should be " + SafeState.INITIALIZED +" instead of " + getState());
		
		// The expiry check uses the device clock, so a key pair with a validity end of yesterday
		// makes load stop at EXPIRED without opening a native handle.
		Date today = Calendar.getInstance().getTime();
		try{
			keySafeManager.load();
						
			if (today.after(keySafeManager.getKeypairValidity())){
				setState(SafeState.EXPIRED);
			} else {
				// The first reflected method of the panic interface is passed with panicManager to
				// openSafe, which lets native code call internalPanic.
				Method panic = IPanicManager.class.getMethods()[0];
				// The handle is stored in address before activateSafe uses it, so later wrap and
				// unwrap calls see the same value.
				NativeStreamOps.activateSafe(address = NativeStreamOps.openSafe(keySafeManager.getAlias(), panicManager, safeType.getId(), panic, 1L), null, null);
				setState(SafeState.READY);
			}	
		} catch (BlockedSafeException e) {
			pendingException = e;			
			setState(SafeState.BLOCKED);
		} catch (InternalInitSafeException e) {
			pendingException = e;
			setState(SafeState.ERROR);
		}
		
	    return;
	}

	// services
	@Override
	/**Releases the memory context handled by the Safe.
	 * Useful only when we don't want to use the safe anymore in the application*/
	public void dispose() throws SafeStateException{
		// Only READY closes the native handle and moves back to INITIALIZED; BLOCKED, EXPIRED and
		// ERROR unload and clear the handle but keep their state.
		switch(state){
			case BLOCKED:
				keySafeManager.unload();
				address = -1L;
				break;
			case EXPIRED:
				keySafeManager.unload();
				address = -1L;
				break;
			case ERROR:
				keySafeManager.unload();
				address = -1L;
				break;
			case INITIALIZED:
				break;
			case NOT_READY:
				break;
			case READY:
				NativeStreamOps.closeSafe(address, 1L, 1L, null);
				keySafeManager.unload();
				address = -1L;
				setState(SafeState.INITIALIZED);
				break;
			default:
				throw new SafeStateException("DISPOSE", this.getState());
		}
	}
	@Override
	public void reset() throws SafeStateException{
		// Every branch except BLOCKED and NOT_READY deletes the key pair and ends in NOT_READY;
		// BLOCKED only unloads and keeps its state.
		switch(state){
			case BLOCKED:
				keySafeManager.unload();
				break;
			case EXPIRED:
				// dispose runs first so the native handle and loaded key are released before the
				// key pair is deleted.
				dispose();				
				keySafeManager.removeKeyPair();
				setState(SafeState.NOT_READY);
				break;
			case ERROR:
				dispose();
				keySafeManager.removeKeyPair();
				setState(SafeState.NOT_READY);
				break;
			case INITIALIZED:
				keySafeManager.removeKeyPair();
				keySafeManager.unload();
				setState(SafeState.NOT_READY);
				break;
			case NOT_READY:
				break;
			case READY:
				dispose();				
				keySafeManager.removeKeyPair();
				setState(SafeState.NOT_READY);
				break;
			default:
				throw new SafeStateException("RESET", this.getState());
		}
	}
	@Override
	public void reinit() throws SafeStateException{
		switch (state){
			case NOT_READY:
				initialize();
				// load runs only when a key pair was actually created; a BLOCKED or ERROR result
				// from initialize is returned as the state.
				if (state == SafeState.INITIALIZED)
					load();
			return;
			default:
				throw new SafeStateException("REINIT", this.getState());
		}
	}
	@Override
	public boolean checkKey(byte[] key){
		return keySafeManager.checkKey(key);
	}
	@Override
	public byte[] wrap(byte[] byteToWrap) throws InvalidArgumentSafeException, InternalEncodingSafeException, SafeStateException, SafeException{
		if (state != SafeState.READY)
			throw new SafeStateException("WRAP", getState());
		// The lock is static and shared with other crypto paths, so native wrap calls from
		// different threads or instances run one at a time.
		synchronized (BlackWhiteAPI.cryptoLock) {
			return NativeStreamOps.wrapData(address, byteToWrap, true, null, null, true, 1L, 1L, true);
		}
	}
	@Override
	public byte[] unWrap(byte[] byteToUnWrap) throws InvalidArgumentSafeException, InternalEncodingSafeException, SafeStateException, SafeException, FailedIntegritySafeException{
		if (state != SafeState.READY)
			throw new SafeStateException("UNWRAP", getState());
		
		synchronized (BlackWhiteAPI.cryptoLock) {
		
		return NativeStreamOps.unwrapData(address, byteToUnWrap, 1L, true, 1L, true);
		}
	}

	@Override
	public byte[] wrapKey(ICryptoKey key) throws InvalidArgumentSafeException, InternalEncodingSafeException, SafeStateException, SafeException{
		 if(state != SafeState.READY)
			throw new SafeStateException("WRAP_KEY", getState());

		 if(key == null)
			throw new InvalidArgumentSafeException("The CryptoKey to wrap is null.");
		 synchronized(BlackWhiteAPI.cryptoLock){
			 return NativeStreamOps.wrapCryptoKey(address,key.getHandle());
	
		 }
	}
	
	
	@Override
	public ICryptoKey unWrapKey(byte[] byteKeyToUnWrap) throws InvalidArgumentSafeException, InternalEncodingSafeException, SafeStateException, FailedIntegritySafeException, SafeException{
		if(state != SafeState.READY)
			throw new SafeStateException("UNWRAP_KEY", getState());
		
		long keyHandle;
		synchronized (BlackWhiteAPI.cryptoLock) {
			// The native call returns a handle number, which the returned CryptoKey keeps for
			// later calls.
			keyHandle = NativeStreamOps.unwrapCryptoKey(address, byteKeyToUnWrap, true, null, true, 1, 1L, true, true, 1L);
		}
		return new CryptoKey(keyHandle);
	}
	@Override
	public void panic() throws SafeException{
		// Outside READY there is no open native safe, so the Java-side panic runs directly; in
		// READY the native side is asked to panic on the open handle.
		if (state != SafeState.READY){
			panicManager.internalPanic();
		} else 
			NativeStreamOps.panicSafe(address, true, 1L, true, null);
	}
	
	// ---------------------------------------------------------------------
	// Key safe Manager static methods
	// ---------------------------------------------------------------------

	/**Removes the key pair of the current KeySafeManager,
	 * using a new one when none has been created yet*/
	public static void cleanKs(Context context) {
		// Uses the manager created by the last constructor when there is one, so the key pair is
		// removed even before any SafeAPI exists.
		IKeySafeManager manager = keySafeManager;
		if (manager == null)
			manager = new MediumKeySafeManager(context);
		manager.removeKeyPair();
		manager.unload();
		return;
	}
	
	/**changes the current state and notifies it to the listeners 
	 * @param newState the new state to set to the Safe*/
	private void setState(final SafeState newState){
		// Listeners are notified even when the new state equals the old one.
		SafeState priorState = state;
		state = newState;
		notifyListeners(this, "SAFE_STATE", priorState.toString(), state.toString());
		
		return;
	}

	@Override
	public SafeState getState() {
		return state;
	}

	
	public static void initSafeExceptions(){
		// Registers the safe exception classes with the native side, so it can throw these classes
		// from native calls.
		NativeStreamOps.registerExceptions(FailedIntegritySafeException.class, InternalCryptoSafeException.class, InternalEncodingSafeException.class, InternalErrorSafeException.class, InternalInitSafeException.class, InvalidArgumentSafeException.class, SafeException.class, 1, null, null, true, 1L, null, 1, true);
	}
	
	
	/**
	 * Holds the latest BLOCKED or ERROR cause; no method here clears it, so an old cause stays
	 * after a later success.
	 */
	private Exception pendingException = null;
	
	@Override
	public void reset(ISafeCallBack callback) throws SafeException {
		// Same transitions as reset(), with onNotReady sent after each branch that reaches
		// NOT_READY; BLOCKED and NOT_READY send no callback.
		switch(state){
			case BLOCKED:
				keySafeManager.unload();
				break;
			case EXPIRED:
				dispose();				
				keySafeManager.removeKeyPair();
				setState(SafeState.NOT_READY);
				callback.onNotReady(this);
				break;
			case ERROR:
				dispose();
				keySafeManager.removeKeyPair();
				setState(SafeState.NOT_READY);
				callback.onNotReady(this);
				break;
			case INITIALIZED:
				keySafeManager.removeKeyPair();
				keySafeManager.unload();
				setState(SafeState.NOT_READY);
				callback.onNotReady(this);
				break;
			case NOT_READY:
				break;
			case READY:
				dispose();				
				keySafeManager.removeKeyPair();
				setState(SafeState.NOT_READY);
				callback.onNotReady(this);
				break;
			default:
				throw new SafeStateException("RESET", this.getState());
		}		
	}

	@Override
	public void reinit(ISafeCallBack callback) throws SafeException {
		switch (state){
			case NOT_READY:
				initialize();
				// load runs whatever initialize returned; when the state is not INITIALIZED it
				// logs a warning and still calls the key manager.
				load();
				switch (state) {
				case NOT_READY:
					callback.onNotReady(this);
					break;
				case INITIALIZED:
					// A safe left INITIALIZED after load is reported as not ready, since no native
					// handle was opened.
					callback.onNotReady(this);
					break;
				case EXPIRED:
					callback.onExpired(this);
					break;
				case ERROR:
					// The stored cause is wrapped when present; it may come from an earlier
					// failure rather than this call.
					if(pendingException != null){
						callback.onUnexpectedError(this, new SafeException("Unexpected error.", this.pendingException));
					}
					else{
						callback.onUnexpectedError(this, new SafeException("Unexpected error."));
					}
					break;
				case READY:
					callback.onReady(this);
					break;
				case BLOCKED:
					callback.onBlocked(this);
					break;
				default:
					throw new SafeStateException("RESET", this.getState());
			}
				return;
			default:
				throw new SafeStateException("REINIT", this.getState());
		}
		
	}
	/**
	 * Lets callers see why the safe ended in BLOCKED or ERROR after construction, where no
	 * exception is thrown.
	 */
	public Exception getPendingException(){
		return pendingException;
	}
}
