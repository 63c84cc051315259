package com.talnora.fpl.ita.secu.bw.client.exceptions;

/**
 * Message texts for the exceptions in this package. MISSING_ARGUMENT and INVALID_ARGUMENT are
 * format strings taking two %s values, the second being the argument name. INVALID_ARGUMENT and
 * CONF_DATA_POOL end in a separator so a reason can be appended. Several other messages end in a
 * space so appended text stays apart.
 */
public class ErrorMessages {
	/**
     * The standard message for the cause when a mandatory argument is missing or null
     */
    public static final String MISSING_ARGUMENT = "%s: The argument %s is missing or is null.";

    /**
     * The standard message for the cause when a mandatory argument is not satisfying the constraints
     */
    public static final String INVALID_ARGUMENT = "%s: The argument %s is invalid: ";
    
    /**
     * ConfidentialDataPool message
     */
	public static final String CONF_DATA_POOL = "ConfidentialData pool error :  ";
	
	/**
     * The standard message of the exception thrown when the application is in panic mode
     */
    public static final String PANICKED = "The black and white is in panic mode";
    
    /**
     * The standard message of an already loaded exception
     */
    public static final String ALREADY_LOADED = "The black and white is already loaded ";
    
    /**
     * The standard message of a not loaded exception
     */
    public static final String NOT_LOADED = "The black and white is not loaded ";
    
    /**
     * The standard message of a not initialized exception
     */
    public static final String NOT_INITIALIZED = "The black and white is not initialized ";
    
    /**
     * The standard message of a no-compromises exception
     */
    public static final String NO_COMPROMISES = "There was no compromises in the init phase ";
    /**
     * The standard message of a same-panic exception
     */
    public static final String SAME_PANIC = "Given panic method already exist";
    
    /**
     * The standard causes for the API's methods errors
     */
    public class Causes {

        /**
         * The standard message when the argument is null
         */
        public static final String NULL_ARGUMENT_MSG = "the argument is null";
    }
}
