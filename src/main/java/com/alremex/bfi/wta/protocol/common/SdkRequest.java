package com.alremex.bfi.wta.protocol.common;

/**
 * Base class of the parameters given to the SDK calls: a key and its value.
 */
public abstract class SdkRequest {

    protected String key;

    /**
     * Getter of key.
     *
     * @return The value of key
     */
    public String getKey() {
        return key;
    }

    /**
     * Getter of value.
     *
     * @return The value of the parameter
     */
    public abstract Object getValue();
}
