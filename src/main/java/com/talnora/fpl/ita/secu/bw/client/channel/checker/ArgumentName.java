package com.talnora.fpl.ita.secu.bw.client.channel.checker;

/**
 * All names of arguments needing checking for any secure channel
 *
 */
public class ArgumentName {
    /**
     * key field name
     */
    public static final String KEY = "key";
    /**
     * type field name
     */
    public static final String TYPE = "type";
    /**
     * secure channel suite field name
     */
    public static final String SECURE_CHANNEL_SUITE = "SecureChannelSuite";
    /**
     * secure channel parameters field name
     */
    public static final String SECURE_CHANNEL_PARAMETERS ="secureChannelParameters";
}
