package com.alremex.bfi.wta.protocol.common;

/**
 * Class of Object representing a text parameter of an SDK call.
 */
public class SdkDataRequest extends SdkRequest {

    private String value;

    /**
     * Empty constructor.
     */
    public SdkDataRequest() {
    }

    /**
     * Constructor with the key and its value.
     *
     * @param key   the name of the parameter
     * @param value the value of the parameter
     */
    public SdkDataRequest(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Getter of value.
     *
     * @return The value of value
     */
    @Override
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
