/*
 * Mutable holder for a change-PIN action request carrying an id, terminal information and trusted
 * authentication data, all null until set.
 */
package com.alremex.bfi.wta.protocol.request.OOB.Objects;

import com.alremex.bfi.sea.protocol.common.SEATerminalInformation;
import com.alremex.bfi.sea.protocol.common.SEATrustedData;

public class ChangePinActionRequestObject
{
    private String seaId;
    private SEATerminalInformation seaTerminalInformation;
    private SEATrustedData seaTrustedAuthData;

    public String getSeaId() {
        return this.seaId;
    }

    /**
     * The terminal-information accessors end in s, and the trusted-data accessors drop the Auth
     * part of the field name. Bean-style tools that derive property names from accessors therefore
     * see seaTerminalInformations and seaTrustedData, not the field names.
     */
    public SEATerminalInformation getSeaTerminalInformations() {
        return this.seaTerminalInformation;
    }

    public SEATrustedData getSeaTrustedData() {
        return this.seaTrustedAuthData;
    }

    public void setSeaId(String seaId) {
        this.seaId = seaId;
    }

    public void setSeaTerminalInformations(SEATerminalInformation seaTerminalInformation) {
        this.seaTerminalInformation = seaTerminalInformation;
    }

    public void setSeaTrustedData(SEATrustedData seaTrustedAuthData) {
        this.seaTrustedAuthData = seaTrustedAuthData;
    }
}
