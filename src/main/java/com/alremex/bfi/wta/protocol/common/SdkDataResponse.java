package com.alremex.bfi.wta.protocol.common;

/**
 * Class of Object representing a data returned by an SDK call: a key and its value.
 */
public class SdkDataResponse {

    private String key;
    private String value;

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
     * @return The value of value
     */
    public String getValue() {
        return value;
    }

    /**
     * Setter of key.
     *
     * @param key The value to set
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Setter of value.
     *
     * @param value The value to set
     */
    public void setValue(String value) {
        this.value = value;
    }
}
