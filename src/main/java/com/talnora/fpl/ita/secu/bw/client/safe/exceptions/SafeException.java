package com.talnora.fpl.ita.secu.bw.client.safe.exceptions;

import com.talnora.fpl.ita.secu.bw.client.exceptions.BlackWhiteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Superclass for exceptions from the safe.
 */
public class SafeException extends BlackWhiteException {

    /**
     * The name of the Native Safe Logger.
     */
    private static final String NATIVE_SAFE_LOGGER_NAME = "NativeSafe";

    /**
     * The Logger for this exception.
     */
    private static final Logger NativeSafeLogger = LoggerFactory.getLogger(NATIVE_SAFE_LOGGER_NAME);

    /**
     * Default constructor for the SafeException class.
     */
    public SafeException() {
        super();
    }

    public SafeException(Exception e) {
        super(e);
    }

    /**
     * Instantiates a new Safe exception.
     *
     * @param logger the logger
     * @param message the message
     */
    public SafeException(Logger logger, String message) {
        super(message);

        logger.error(message);
    }

    /**
     * Instantiates a new Safe exception.
     *
     * @param message the message
     * @param e the exception
     */
    public SafeException(String message, Throwable e) {
        super(message, e);
    }

    /**
     * Instantiates a new Safe exception with the native safe logger.
     *
     * @param message the message
     */
    public SafeException(String message) {
        super(message);

        NativeSafeLogger.error(message);
    }

    /**
     * Instantiates a new Safe exception.
     *
     * @param logger the logger
     * @param message the message
     * @param e the exception
     */
    public SafeException(Logger logger, String message, Exception e) {
        super(message, e);

        logger.error(message);
    }
}
