package com.talnora.fpl.ita.secu.bw.client.channel.checker;

import com.talnora.fpl.ita.secu.bw.client.channel.exceptions.InvalidArgumentSecureChannelException;

/**
 * Client argument checker
 *
 */
public class SecureChannelArgumentChecker {
    /**
     * Check an argument to null
     *
     * @param argumentName name of the argument, used in the error message
     * @param argument the argument to check
     * @throws InvalidArgumentSecureChannelException if the argument is null
     */
    public static void notNull(String argumentName, Object argument) throws InvalidArgumentSecureChannelException {
        if (argument == null) {
            throw new InvalidArgumentSecureChannelException(argumentName, "the argument is null ");
        }
    }
}
