package com.talnora.fpl.ita.secu.bw.client.safe.exceptions;

/**
 * Default error messages for the Safe.
 */
public class SafeErrorMessage {
    /**
     * Alias not found message.
     */
    public static final String ALIAS_NOT_FOUND = "Alias not found.";
    /**
     * Unexpected error message.
     */
    public static final String SAFE_UNEXPECTED_ERROR = "Unexpected error.";
    /**
     * Keystore error message generic : {@link #KEYSTORE_ERROR_MSG}
     */
    public static final String KEYSTORE_ERROR_MSG = "Failed when performing operation [%s] from the keystore: ";
    /**
     * No exception keystore error message : {@link #KEYSTORE_ERROR_NO_EXC_MSG}
     */
    public static final String KEYSTORE_ERROR_NO_EXC_MSG = KEYSTORE_ERROR_MSG + "%s";
    /**
     * The operation "load" in the secure storage.
     */
    public static final String OP_LOAD = "LOAD";
    /**
     * The operation "resetData" in the secure storage.
     */
    public static final String OP_RESET = "RESET";
    /**
     * The operation "reinit" in the secure storage.
     */
    public static final String OP_REINIT = "REINIT";
    /**
     * The operation "construct" in the secure storage.
     */
    public static final String OP_CONSTRUCT = "CONSTRUCT";
    /**
     * The operation "get" in the secure storage.
     */
    public static final String OP_GET = "GET";
    /**
     * The operation "contains" in the secure storage.
     */
    public static final String OP_CONTAINS = "CONTAINS";
    /**
     * The operation "put" in the secure storage.
     */
    public static final String OP_PUT = "PUT";
    /**
     * The operation "checkKey" in the secure storage.
     */
    public static final String OP_CHECKKEY = "CHECK_KEY";
    /**
     * The operation "create a secure shared prefs" in the secure storage.
     */
    public static final String OP_CREATE_SSP = "CREATE_SECURE_SHARED_PREFS";
    /**
     * The operation "generate a RSA keypair" in the secure storage.
     */
    public static final String OP_GEN_KEYPAIR = "GENERATE_KEYPAIR";
    /**
     * The operation "generate a RSA test keypair" in the secure storage.
     */
    public static final String OP_GEN_TEST_KEYPAIR = "GENERATE_TEST_KEYPAIR";
    /**
     * The operation "is key exist" in the secure storage.
     */
    public static final String OP_KEY_EXIST = "IS_KEY_EXIST";
    /**
     * The operation "remove keypair" in the secure storage.
     */
    public static final String OP_REMOVE_KEY = "REMOVE_KEY";
    /**
     * The operation "unwrap" in the secure storage.
     */
    public static final String OP_UNWRAP = "UNWRAP";
    /**
     * The operation "wrap" in the secure storage.
     */
    public static final String OP_WRAP = "WRAP";
    /**
     * The operation "unwrapkey" in the secure storage.
     */
    public static final String OP_UNWRAPKEY = "UNWRAP_KEY";
    /**
     * The operation "wrapkey" in the secure storage.
     */
    public static final String OP_WRAPKEY = "WRAP_KEY";
    /**
     * The operation "check validity" in the secure storage.
     */
    public static final String OP_VALIDITY_CHECK = "CHECK_KEYPAIR_VALIDITY";
    /**
     * The operation "initialize" in the secure storage.
     */
    public static final String OP_INITIALIZE = "INITIALIZE";
    /**
     * The operation "dispose" in the secure storage.
     */
    public static final String OP_DISPOSE = "DISPOSE";
    /**
     * The operation "get public key" in the secure storage.
     */
    public static final String OP_GET_PUB_KEY = "GET_PUBLIC_KEY";
    /**
     * Safe state error message generic : {@link #SAFE_STATE_ERROR_MSG}
     */
    public static final String SAFE_STATE_ERROR_MSG = "Illegal operation %s : the state of the safe is %s.";
    /**
     * The Secure storage state error message generic : {@link #SECURE_STORAGE_STATE_ERROR_MSG}
     */
    public static final String SECURE_STORAGE_STATE_ERROR_MSG = "illegal operation %s : the state of the secure storage is %s.";
}
