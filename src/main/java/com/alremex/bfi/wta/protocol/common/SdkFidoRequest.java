package com.alremex.bfi.wta.protocol.common;

/**
 * Class of Object representing a FIDO parameter of an SDK call (its value is the callbacks object).
 */
public class SdkFidoRequest extends SdkRequest {

    private Object value;

    public SdkFidoRequest(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Getter of value.
     *
     * @return The value of value
     */
    @Override
    public Object getValue() {
        return value;
    }
}
