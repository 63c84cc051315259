package com.talnora.fpl.ita.secu.bw.client;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;
import com.talnora.fpl.ita.secu.bw.client.channel.IMasterSecureChannel;
import com.talnora.fpl.ita.secu.bw.client.channel.ISecureChannel;
import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.SecureChannelErrorException;
import com.talnora.fpl.ita.secu.bw.client.channel.parameters.SecureChannelParameters;
import com.talnora.fpl.ita.secu.bw.client.crypto.ICryptoAPI;
import com.talnora.fpl.ita.secu.bw.client.exceptions.AlreadyLoadedBlackWhiteAPIException;
import com.talnora.fpl.ita.secu.bw.client.exceptions.NoCompromisesException;
import com.talnora.fpl.ita.secu.bw.client.exceptions.NotInitializedBlackWhiteAPIException;
import com.talnora.fpl.ita.secu.bw.client.exceptions.NotLoadedBlackWhiteAPIException;
import com.talnora.fpl.ita.secu.bw.client.exceptions.PanickedBlackWhiteAPIException;
import com.talnora.fpl.ita.secu.bw.client.safe.ISafeAPI;
import com.talnora.fpl.ita.secu.bw.client.safe.ISafeCallBack;
import com.talnora.fpl.ita.secu.bw.client.safe.dictionnaries.SafeType;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeException;
import com.talnora.fpl.ita.secu.bw.client.safe.exceptions.SafeStateException;

import java.util.List;

import nativeshield.NativeShield;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class constitutes the main access to the Black and White API.
 * It offers several static methods to get crypto,
 * safe and secure channel sub-components
 *
 */
public final class BlackWhiteAPI extends NativeShield {

    // /////////////////////////////////////////////////////////////////////////////////
    // Constants                                                                  //
    // //
    // /////////////////////////////////////////////////////////////////////////////////
    
    private static final Logger log = LoggerFactory.getLogger(BlackWhiteAPI.class);

    // /////////////////////////////////////////////////////////////////////////////////
    // Attributes                                                                 //
    // //
    // /////////////////////////////////////////////////////////////////////////////////

    private static Context _context = null;

    /**
     * NOT_LOADED until a load succeeds, LOADED after load or dispose, INITIALIZED only after init
     * gets a true boot value. Every state but NOT_LOADED counts as loaded.
     */
    private static BWState internalState = BWState.NOT_LOADED;
    // Dedicated singleton for native crypto instance
    private static ICryptoAPI cryptoSingletonNative = null;
    /**
     * Package-visible so ConfidentialData.dispose takes the same lock that guards creation of the
     * crypto singleton.
     */
    static final Object cryptoLock = new Object();

    // /////////////////////////////////////////////////////////////////////////////////
    // Public static getters                                                      //
    // //
    // /////////////////////////////////////////////////////////////////////////////////

    /**
     * Offer information about the BlackWhiteAPI init state. Use it before use
     * almost any call.<br>
     * <b>Note : </b>paired with initCalledOnce, it can lead to specific case
     * management
     * 
     * @return true if it has already been initialized in the
     *         BlackWhiteAPI#init method
     */
    public static boolean isInitialized() {
        return BWState.INITIALIZED.equals(internalState);
    }

    /**
     * Offer information about the BlackWhiteAPI panic state. Use it before use
     * almost any call.<br>
     * <b>Note : </b>when panicking, it cannot be used anymore
     *
     * @return true if it is in panic mode
     */
    public static boolean isPanicked() {
        return BWState.PANICKED.equals(internalState);
    }

    /**
     * Offer information about the BlackWhiteAPI load state. Use it before use
     * almost any call.
     *
     * @return true if it has been loaded in the BlackWhiteAPI#load method
     */
    public static boolean isLoaded() {
        // True for LOADED, INITIALIZED and PANICKED alike, so a panicked API still reports itself
        // loaded.
        return !BWState.NOT_LOADED.equals(internalState);
    }

    /**
     * Gets an instance of the cryptographic feature of the API.
     * 
     * @throws PanickedBlackWhiteAPIException
     *             when in panic mode
     * @throws NotInitializedBlackWhiteAPIException
     *             when not initialized
     * @return a working instance of the crypto subsystem
     */
    public static ICryptoAPI getCryptoInstance()
            throws PanickedBlackWhiteAPIException, NotInitializedBlackWhiteAPIException {
        checkInitialized();

        // Lazy creation under cryptoLock, so concurrent first callers share one CryptoAPI. Dispose
        // does not clear it, so the same instance is returned after a later init.
        synchronized (cryptoLock) {
            ICryptoAPI refHandle = cryptoSingletonNative;
            if (refHandle == null) {
                refHandle = new CryptoAPI();
                cryptoSingletonNative = refHandle;
            }
            return refHandle;
        }
    }

    /**
     * Gets an instance of the safe feature of the API.
     *
     * @param safeType
     *            type of safe to be manipulated with
     * @throws PanickedBlackWhiteAPIException
     *             when in panic mode
     * @throws NotInitializedBlackWhiteAPIException
     *             when not initialized
     * @throws SafeStateException
     *             when the safe instance is in an incorrect state
     *
     * @return a working instance of the safe subsystem
     */
    public static ISafeAPI getSafeInstance(SafeType safeType)
            throws PanickedBlackWhiteAPIException, NotInitializedBlackWhiteAPIException,
            SafeStateException {
        checkInitialized();

        // A new SafeAPI is built on every call, using the context stored by the last init.
        return new SafeAPI(_context, safeType, null);
    }

    /**
     * Gets an instance of the safe feature of the API.<br>
     * The method return is always an ISafeAPI instance.<br>
     * According to the state of the instance, the relevant callback will be
     * called.
     *
     * @param safeCallBack
     *            the callback to be called according to the state of the safe
     *            instance upon its creation
     * @param safeType
     *            type of safe to be manipulated with
     * @throws PanickedBlackWhiteAPIException
     *             when in panic mode
     * @throws NotInitializedBlackWhiteAPIException
     *             when not initialized
     * @throws SafeStateException
     *             when the safe instance is in an incorrect state
     * @return the working instance of the safe subsystem
     */
    public static ISafeAPI getSafeInstance(ISafeCallBack safeCallBack, SafeType safeType)
            throws PanickedBlackWhiteAPIException, NotInitializedBlackWhiteAPIException,
            SafeStateException {
        checkInitialized();

        // The callback runs on the calling thread before this method returns, and the instance is
        // returned whatever its state. A null callback fails only after the safe is built.
        ISafeAPI safe = new SafeAPI(_context, safeType, null);

        switch (safe.getState()) {
        case READY:
            safeCallBack.onReady(safe);
            break;
        case NOT_READY:
        // INITIALIZED is reported as not ready, the same as NOT_READY.
        case INITIALIZED:
            safeCallBack.onNotReady(safe);
            break;
        case BLOCKED:
            safeCallBack.onBlocked(safe);
            break;
        case EXPIRED:
            safeCallBack.onExpired(safe);
            break;
        case ERROR:
            // The pending error can only be read from the concrete SafeAPI. When present it
            // becomes the cause, so the callback still sees the underlying failure.
            Exception lastError = null;
            if (safe instanceof SafeAPI) {
                lastError = ((SafeAPI) safe).getPendingException();
            }

            SafeException exception = null;
            if (lastError != null) {
                exception = new SafeException("Unexpected error.", lastError);
            } else {
                exception = new SafeException("Unexpected error.");
            }

            safeCallBack.onUnexpectedError(safe, exception);
            break;

        default:
            // Any other state reaches the caller as a SafeStateException naming that state.
            safeCallBack.onUnexpectedError(safe, new SafeStateException("getSafeInstance", safe.getState()));
            break;
        }

        return safe;
    }

    /**
     * Gets an instance of the secure channel feature of the API, wearing a
     * "slave" hat, i.e. the one which listen to connection request.
     *
     * @param parameters
     *            set of parameters used to build the secure channel
     * @throws PanickedBlackWhiteAPIException
     *             when in panic mode
     * @throws NotInitializedBlackWhiteAPIException
     *             when not initialized
     * @throws SecureChannelErrorException
     *             in secure channel error
     * @return a working instance of secure channel opened in "listening" mode
     */
    public static ISecureChannel getSlaveSecureChannelInstance(
            SecureChannelParameters parameters)
            throws PanickedBlackWhiteAPIException, NotInitializedBlackWhiteAPIException,
            SecureChannelErrorException {
        checkInitialized();

        return SecureChannel.getNewSlaveSecureChannel(parameters);
    }

    /**
     * Gets an instance of the secure channel feature of the API, wearing a
     * "master" hat, i.e. the one which initiate connection request.
     *
     * @param parameters
     *            set of parameters used to build the secure channel
     * @throws PanickedBlackWhiteAPIException
     *             when in panic mode
     * @throws NotInitializedBlackWhiteAPIException
     *             when not initialized
     * @throws SecureChannelErrorException
     *             in secure channel error
     * @return a working instance of secure channel opened in "master" mode
     */
    public static IMasterSecureChannel getMasterSecureChannelInstance(
            SecureChannelParameters parameters)
            throws PanickedBlackWhiteAPIException,
            NotInitializedBlackWhiteAPIException, SecureChannelErrorException {
        checkInitialized();

        return SecureChannel.getNewMasterSecureChannel(parameters);
    }

    /**
     * Gets an instance of the trusted components registry feature of the API.
     *
     * @throws PanickedBlackWhiteAPIException
     *             when in panic mode
     * @throws NotInitializedBlackWhiteAPIException
     *             when not initialized
     * @return a working instance of TRC subsystem
     */
    public static TRCAPI getTrcInstance()
            throws PanickedBlackWhiteAPIException, NotInitializedBlackWhiteAPIException {
        checkInitialized();
        // Returns the shared TRCAPI instance, not a new one.
        return TRCAPI.instance;
    }

    /**
     * Gets the list of hex. code associated to the compromises.<br>
     *
     * @throws NoCompromisesException when there is nothing to get compromises
     *                                from
     * @throws NotLoadedBlackWhiteAPIException when the methods is called while
     *                                         the API is not loaded
     * @return the list of native method error code
     */
    public static int[] getCompromises() throws NoCompromisesException,
            NotLoadedBlackWhiteAPIException, NotInitializedBlackWhiteAPIException {
        if (!isLoaded()) {
            throw new NotLoadedBlackWhiteAPIException(log);
        }

        // This checks only that init was attempted, not that it succeeded, so compromises can
        // still be read after init returned false.
        if (!initCalledOnce) {
            throw new NotInitializedBlackWhiteAPIException(log);
        }

        return TRCAPI.instance.getCompromises();
    }

    /**
     * Flag set to true once init() has been called
     */
    private static boolean initCalledOnce = false;

    /**
     * Initialize the API<br>
     * It can be called several times in case of successive calls to dispose.
     * 
     * @param appContext application context used for various components
     *                   initializations
     * @return the boot value reported by the native library
     * @throws PanickedBlackWhiteAPIException
     *             when in panic mode
     * @throws NotLoadedBlackWhiteAPIException
     *             when not loaded
     */

    public static boolean init(Context appContext) throws PanickedBlackWhiteAPIException, NotLoadedBlackWhiteAPIException {
        // The same class lock as dispose, so init and dispose never interleave.
        synchronized (BlackWhiteAPI.class) {
            
            // A panicked API fails here before any native call.
            checkLoaded();
    
            if (!isInitialized()) {
    
                boolean bootValue = NativeShield.hqk(
                        appContext,
                        1L,
                        null,
                        1,
                        true,
                        1L,
                        null,
                        1L,
                        1,
                        true);
                
                // Set before the boot value is checked, so a failed boot still unlocks
                // getCompromises.
                initCalledOnce = true;
    
                if (bootValue) {
    
                    // The exception registrations run only on a successful boot and before the
                    // state becomes INITIALIZED. Getters that pass checkInitialized therefore
                    // never run before them.
                    CryptoAPI.initCryptoExceptions();
                    SafeAPI.initSafeExceptions();
                    NatifSecureChannel.initSecureChannelExceptions();
                    ConfidentialData.initConfidentialDataExceptions();
    
                    internalState = BWState.INITIALIZED;
                }
                
                // The context is stored even when boot fails, and the state then stays LOADED, so
                // a later init call runs the native boot again.
                _context = appContext;
                
                return bootValue;
            }
            else {
                // When already initialized, the native boot is not repeated and the current boot
                // value is returned instead.
                return getBootValue();
            }
        }
    }
    
    public static boolean getBootValue() {

        // Returns false without any native call when not initialized.
        if (!isInitialized()) {
            return false;
        }
    
        return NativeShield.ncl(null,
                null,
                null,
                1,
                null,
                1);
    }

    /**
     * Load the shared library asynchronously.
     * Note: Use BlackWhiteAPI#isLoaded() to check if the operation is effective
     * 
     * @param appContext
     *            the application context
     * @param listener
     *            the listener which will give back asynchronous information
     * @throws AlreadyLoadedBlackWhiteAPIException
     *             when the API is already loaded
     * @return true if it has been loaded
     */
    public static boolean loadAsynch(Context appContext, ReLinker.LoadListener listener)
            throws AlreadyLoadedBlackWhiteAPIException {

        // An unsupported architecture is only logged, with no exception, and the method then
        // returns the current load state.
        if (!isArchitectureSupported()) {
            log.info("The current device architecture is not supported to load bw-api-client-android");
        } else {

            if (isLoaded()) {
                throw new AlreadyLoadedBlackWhiteAPIException(log);
            }
            // Loading completes in the listener. The return value below reflects the state at
            // return time, and success() may set LOADED later. On failure the state stays
            // NOT_LOADED and the caller's listener gets the throwable.
            ReLinker.loadLibrary(appContext, "bw-api-client-android", new ReLinker.LoadListener() {
                @Override
                public void success() {
                    internalState = BWState.LOADED;
                    if (listener != null) {
                        listener.success();
                    }
                }

                @Override
                public void failure(Throwable t) {
                    if (listener != null) {
                        listener.failure(t);
                    }
                }
            });
        }

        return isLoaded();
    }

    /**
     * Load the shared library in a synchronous manner.
     * Note: Use BlackWhiteAPI#isLoaded() to check if the operation has been effective.
     *
     * @param appContext
     *            the application context
     * @throws AlreadyLoadedBlackWhiteAPIException
     *             when the API is already loaded
     * @return true if it has been loaded
     */
    public static boolean load(Context appContext) throws AlreadyLoadedBlackWhiteAPIException {

        // On an unsupported architecture nothing is loaded and the result is false unless an
        // earlier load already succeeded.
        if (!isArchitectureSupported()) {
            log.info("The current device architecture is not supported to load bw-api-client-android");
        } else {
            if (isLoaded()) {
                throw new AlreadyLoadedBlackWhiteAPIException(log);
            }
            ReLinker.loadLibrary(appContext, "bw-api-client-android");
            log.info("Native Lib loaded with Relinker");
            // Reached only if loadLibrary returned without throwing.
            internalState = BWState.LOADED;
        }

        return isLoaded();
    }

    /**
     * To be called after use. It reset the API expecting a new init call. Can
     * be called any time.
     */
    public static void dispose() {
        synchronized (BlackWhiteAPI.class) {
            // Only an initialized API is torn down. In any other state, including PANICKED, this
            // does nothing, so it is safe to call at any time.
            if (isInitialized()) {
                NativeShield.itk(1,
                        1L,
                        true,
                        true);

                // Returns to LOADED, not NOT_LOADED: the library stays loaded and only init is
                // needed again.
                internalState = BWState.LOADED;
            }
        }
    }

    private enum BWState {
        NOT_LOADED,
        LOADED,
        INITIALIZED,
        PANICKED
    }

    // /////////////////////////////////////////////////////////////////////////////////
    // Private members                                                            //
    // //
    // /////////////////////////////////////////////////////////////////////////////////

    /**
     * Check the available architecture to reject from the load the architectures that
     * are not supported by the lib
     *
     * @return false when the platform of execution does not correspond to expected architecture
     */
    private static boolean isArchitectureSupported() {

        String mainABI = getMainABI();
        // x86 is accepted only as the main ABI. ARM is accepted if listed anywhere among the
        // device's ABIs, so a device with ARM among its secondary ABIs also passes.
        boolean x86Architecture = "x86_64".equals(mainABI) || "x86".equals(mainABI);

        return x86Architecture || isABISupported("armeabi-v7a") || isABISupported("arm64-v8a");
    }

    /**
     * Handle correctly the way to get the main ABI supported by the device (to take care about
     * Android  versions older than API 21)
     *
     * @return The main ABI supported by the device (ex: x86, x86_64 or armeabi-v7a ,...)
     */
    private static String getMainABI() {
        // From API 21 the first SUPPORTED_ABIS entry is used, or "" when the array is null or
        // empty. Older versions use CPU_ABI.
        return (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP
                ? (android.os.Build.SUPPORTED_ABIS != null && android.os.Build.SUPPORTED_ABIS.length > 0 ? android.os.Build.SUPPORTED_ABIS[0] : "") : android.os.Build.CPU_ABI);
    }

    /**
     * Handle correctly the way to know if an ABI is supported by the device
     * (to take care about Android versions older than API 21)
     *
     * @param requestedABI The one of the supported values which specify the
     *                     requested ABI. Must be one of the following value with the
     *                     same case:<br>
     *                     <ul>
     *                     <li>armeabi-v7a</li>
     *                     <li>arm64-v8a</li>
     *                     <li>x86</li>
     *                     <li>x86_64</li>
     *                     </ul>
     * @return true if the system supports a given ABI; false otherwise
     */
    private static boolean isABISupported(String requestedABI) {

        List<String> supportedABIs = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP
                ? java.util.Arrays.asList(android.os.Build.SUPPORTED_ABIS) : null;
        // Before API 21 only CPU_ABI and CPU_ABI2 can be compared. The match is exact and
        // case-sensitive.
        return (supportedABIs != null ? supportedABIs.contains(requestedABI)
                : android.os.Build.CPU_ABI.equals(requestedABI) || android.os.Build.CPU_ABI2.equals(requestedABI));
    }

    /**
     * Get information about the BlackWhiteAPI version
     *
     * @throws NotLoadedBlackWhiteAPIException
     *             when not loaded
     * @return the version of the library as a String
     */
    public static String getVersion() throws NotLoadedBlackWhiteAPIException {
        // Only loading is required, not init, so the version can be read before init and also
        // while panicked.
        if (!isLoaded()) {
            throw new NotLoadedBlackWhiteAPIException(log);
        }

        // The native bytes are decoded with the platform default charset.
        return new String(NativeShield.mem(true, true, true, 1L, null, true, null, true));
    }

    // /////////////////////////////////////////////////////////////////////////////////
    // Panic management methods                                                   //
    // //
    // /////////////////////////////////////////////////////////////////////////////////

    private static void checkPanicked() throws PanickedBlackWhiteAPIException {
        if (isPanicked()) {
            throw new PanickedBlackWhiteAPIException(log);
        }
    }

    private static void checkLoaded() throws PanickedBlackWhiteAPIException,
            NotLoadedBlackWhiteAPIException {

        // Panic is checked first, so a panicked API reports panic rather than a load error.
        checkPanicked();

        if (!isLoaded()) {
            throw new NotLoadedBlackWhiteAPIException(log);
        }
    }

    protected static void checkInitialized() throws PanickedBlackWhiteAPIException,
            NotInitializedBlackWhiteAPIException {
        // Panic is checked first, so callers see PanickedBlackWhiteAPIException rather than
        // NotInitialized when panicked.
        checkPanicked();

        if (!isInitialized()) {
            throw new NotInitializedBlackWhiteAPIException(log);
        }
    }

}
