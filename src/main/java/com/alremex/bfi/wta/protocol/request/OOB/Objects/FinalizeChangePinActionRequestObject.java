/*
 * Mutable holder for a finalize change-PIN request that carries an id, terminal information and a
 * trusted PIN value, each null until set.
 */
package com.alremex.bfi.wta.protocol.request.OOB.Objects;

import com.alremex.bfi.sea.protocol.common.SEATerminalInformation;
import com.alremex.bfi.sea.protocol.common.SEATrustedData;

public class FinalizeChangePinActionRequestObject
{
    private String seaId;
    private SEATerminalInformation seaTerminalInformation;
    private SEATrustedData seaTrustedPin;

    public String getSeaId() {
        return this.seaId;
    }

    /**
     * The terminal-information accessors end in s, unlike the field, so accessor-derived property
     * names read seaTerminalInformations. The PIN accessors match their field name.
     */
    public SEATerminalInformation getSeaTerminalInformations() {
        return this.seaTerminalInformation;
    }

    public SEATrustedData getSeaTrustedPin() {
        return this.seaTrustedPin;
    }

    public void setSeaId(String seaId) {
        this.seaId = seaId;
    }

    public void setSeaTerminalInformations(SEATerminalInformation seaTerminalInformation) {
        this.seaTerminalInformation = seaTerminalInformation;
    }

    public void setSeaTrustedPin(SEATrustedData seaTrustedPin) {
        this.seaTrustedPin = seaTrustedPin;
    }
}
