/*
 * Holds the argument names used by crypto argument checks, so every error message spells each
 * argument the same way.
 */
package com.talnora.fpl.ita.secu.bw.client.crypto.checker;

public class ArgumentName {
    public final static String ALGORITHM = "algorithm";
    public final static String FORMAT = "format";
    public final static String KEY_TO_EXPORT = "keyToExport";
    public final static String KEY_USAGE = "keyUsage";
    public final static String KEY_ALGORITHM = "keyAlgorithm";
    public final static String KEY_TYPE = "keyType";
    public final static String KEY = "KEY";
}
