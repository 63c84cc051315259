/*
 * Validates crypto call arguments: a bad value becomes an InvalidArgumentCryptoException that
 * names the operation and the argument. The message is logged through this class's logger when the
 * exception is built.
 */
package com.talnora.fpl.ita.secu.bw.client.crypto.checker;

import com.talnora.fpl.ita.secu.bw.client.crypto.dictionnaries.CryptoOperation;
import com.talnora.fpl.ita.secu.bw.client.crypto.exceptions.InvalidArgumentCryptoException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CryptoArgumentChecker {
    private final static Logger log = LoggerFactory.getLogger(CryptoArgumentChecker.class);

    public static void notNull(CryptoOperation operation, String argumentName, Object argumentValue) throws InvalidArgumentCryptoException {
        // Only null is rejected; an empty string or an empty array passes this check.
        if (argumentValue == null) {
            throw new InvalidArgumentCryptoException(log, operation, argumentName, "the argument is null");
        }
    }
}
