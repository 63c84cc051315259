/*
 * Reports an invalid crypto argument. The four-argument form builds a uniform message and logs it
 * on the caller's logger.
 */
package com.talnora.fpl.ita.secu.bw.client.crypto.exceptions;

import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.CryptoOperation;

import org.slf4j.Logger;

public class InvalidArgumentCryptoException extends CryptoException {
    public InvalidArgumentCryptoException(String message) {
        super(message);
    }

    public InvalidArgumentCryptoException(Logger logger, CryptoOperation operation, String argumentName, String reason) {
        // For argument "format" and reason "is null", the message is "<operation name>: The
        // argument format is invalid: is null".
        super(logger, String.format("%s: The argument %s is invalid: ", operation.getName(), argumentName) + reason);
    }


}
