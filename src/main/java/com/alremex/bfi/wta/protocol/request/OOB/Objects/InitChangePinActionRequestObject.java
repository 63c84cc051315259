/*
 * Mutable holder for an init change-PIN request carrying an id, terminal information and trusted
 * session-key data, each null until set.
 */
package com.alremex.bfi.wta.protocol.request.OOB.Objects;

import com.alremex.bfi.sea.protocol.common.SEATerminalInformation;
import com.alremex.bfi.sea.protocol.common.SEATrustedData;

public class InitChangePinActionRequestObject
{
    private String seaId;
    private SEATerminalInformation seaTerminalInformation;
    private SEATrustedData seaTrustedSessionKey;

    public String getSeaId() {
        return this.seaId;
    }

    /**
     * As in the other change-PIN holders, the terminal-information accessors end in s, so
     * accessor-derived property names differ from the field name.
     */
    public SEATerminalInformation getSeaTerminalInformations() {
        return this.seaTerminalInformation;
    }

    public SEATrustedData getSeaTrustedSessionKey() {
        return this.seaTrustedSessionKey;
    }

    public void setSeaId(String seaId) {
        this.seaId = seaId;
    }

    public void setSeaTerminalInformations(SEATerminalInformation seaTerminalInformation) {
        this.seaTerminalInformation = seaTerminalInformation;
    }

    public void setSeaTrustedSessionKey(SEATrustedData seaTrustedSessionKey) {
        this.seaTrustedSessionKey = seaTrustedSessionKey;
    }
}
