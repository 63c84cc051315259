/*
 * Base of the crypto client exceptions, extending the client's BlackWhiteException. Constructors
 * that take a message also log it at error level when the exception is built. The log goes either
 * to a logger the caller passes in or to a shared logger named NativeCrypto.
 */
package com.talnora.fpl.ita.secu.bw.client.crypto.exceptions;

import com.talnora.fpl.ita.secu.bw.client.exceptions.BlackWhiteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CryptoException extends BlackWhiteException {
    private static final String NATIVE_CRYPTO_LOGGER_NAME = "NativeCrypto";
    private static final Logger NativeCryptoLogger = LoggerFactory.getLogger(NATIVE_CRYPTO_LOGGER_NAME);

    public CryptoException() {
    }

    /**
     * Neither this constructor nor the no-argument one logs anything.
     */
    public CryptoException(Exception e) {
        super(e);
    }

    /**
     * Logs the message on the NativeCrypto logger.
     *
     * @param message the error message
     */
    public CryptoException(String message) {
        super(message);
        NativeCryptoLogger.error(message);
    }

    public CryptoException(Logger logger, String message) {
        super(message);
        logger.error(message);
    }

    public CryptoException(Logger logger, String message, Exception e) {
        super(message, e);
        logger.error(message);
    }
}
