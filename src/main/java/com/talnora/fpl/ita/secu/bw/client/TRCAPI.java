package com.talnora.fpl.ita.secu.bw.client;

import android.content.Context;

import com.talnora.fpl.ita.secu.bw.client.exceptions.NoCompromisesException;
import com.talnora.fpl.ita.secu.bw.client.exceptions.NotInitializedBlackWhiteAPIException;
import com.talnora.fpl.ita.secu.bw.client.exceptions.PanickedBlackWhiteAPIException;
import com.talnora.fpl.ita.secu.bw.client.exceptions.SamePanicException;

import nativecore.NativeCore;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>This class encapsulates the compromise detection services API.</p>
 * <p>This class is a singleton. The getInstance() method is used to retrieve the unique instance.</p>
 */
public class TRCAPI extends NativeCore {
	
	/**
	 * The logger is used only to build NoCompromisesException.
	 */
	private static final Logger log = LoggerFactory.getLogger(BlackWhiteAPI.class);
	
	static TRCAPI instance = new TRCAPI();
	
	private TRCAPI(){ }
	
	public static TRCAPI getInstance(){
		return instance;
	}
	
	/**
	 * <p>Triggers the scanning.</p>
	 * <p>This method is synchronized.</p>
	 * @throws NotInitializedBlackWhiteAPIException
	 * @throws PanickedBlackWhiteAPIException
	 */
	public void doScan() throws NotInitializedBlackWhiteAPIException, PanickedBlackWhiteAPIException{
		// The initialized check and the scan start run under one lock on the BlackWhiteAPI class
		// object.
		synchronized (BlackWhiteAPI.class){
			BlackWhiteAPI.checkInitialized();
			NativeCore.startScan(true,1L,null, null);
		}
	}
	
	
	/**
	 * <p>Gets the compromises array.</p>
	 * @return Compromises in an array of int.
	 * @throws NoCompromisesException There is no compromise detected.
	 */
	public int[] getCompromises() throws NoCompromisesException{
		// This call takes no lock and makes no initialization check. A null result becomes an
		// exception, while an empty array is returned as is.
		int[] trcArray = NativeCore.fetchCompromises(true, 1, true, true);
		if(trcArray == null){
			throw new NoCompromisesException(log);
		}
		return trcArray;
	}

	/**
	 * <p>Sets the android application callback method (using a java.lang.reflect.Method java object) to the native core.</p>
	 * @param panicMethod
	 * @throws SamePanicException
	 */
	public static void setPanicMethod(Method panicMethod) throws SamePanicException {
		// The method must be stored before the constructor is registered. Only the first public
		// constructor of PanicObject is passed to native code.
		PanicObject.setPanicMethod(panicMethod);
		NativeCore.registerPanicConstructor(PanicObject.class.getConstructors()[0], null, 1L);
	}
	
	/**
	 * <p>Sets an android context to the native core.</p>
	 * @param context
	 */
	public void setContext(Context context) {
		NativeCore.setNativeContext(context);
	}

	/**
	 * <p>Generates a new report.</p>
	 * @return the report as confidential data
	 * @throws NotInitializedBlackWhiteAPIException
	 * @throws PanickedBlackWhiteAPIException
	 */
	public ConfidentialData generateReport() throws NotInitializedBlackWhiteAPIException, PanickedBlackWhiteAPIException{
		synchronized (BlackWhiteAPI.class){
			BlackWhiteAPI.checkInitialized();
			return new ConfidentialData(NativeCore.createReport(1, null, true, true, null, true, true, true));
		}
	}
	
	public ConfidentialData getReport() throws NotInitializedBlackWhiteAPIException, PanickedBlackWhiteAPIException{
		synchronized(BlackWhiteAPI.class){
			BlackWhiteAPI.checkInitialized();
			return new ConfidentialData(NativeCore.fetchReport(null, 1, 1, true, 1));
		}
	}
	
	/**
	 * This call takes no lock and makes no initialization check, unlike the report and scan calls.
	 */
	public void panic() {
		NativeCore.triggerPanic(null, true, true);
	}
}
