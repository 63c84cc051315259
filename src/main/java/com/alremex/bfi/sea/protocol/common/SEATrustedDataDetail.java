/*
 * Pairs a data name with an SEATrustedData value in a mutable holder; both fields start null and
 * change only through the setters.
 */
package com.alremex.bfi.sea.protocol.common;

public class SEATrustedDataDetail {
    private String dataName;
    private SEATrustedData seaTrustedData;

    public String getDataName() {
        return this.dataName;
    }

    public SEATrustedData getSeaTrustedData() {
        return this.seaTrustedData;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public void setSeaTrustedData(SEATrustedData seaTrustedData) {
        this.seaTrustedData = seaTrustedData;
    }
}
