/*
 * Mutable holder for an init enrollment request with terminal information, trusted session-key
 * data and a list of trusted user data details. Unlike most request holders in this package, it
 * has no id field, and all three fields stay null until set.
 */
package com.alremex.bfi.wta.protocol.request.OOB.Objects;

import com.alremex.bfi.sea.protocol.common.SEATerminalInformation;
import com.alremex.bfi.sea.protocol.common.SEATrustedData;
import com.alremex.bfi.sea.protocol.common.SEATrustedDataDetail;

import java.util.List;

public class InitEnrollmentActionRequestObject
{
    private SEATerminalInformation seaTerminalInformation;
    private SEATrustedData seaTrustedSessionKey;
    private List<SEATrustedDataDetail> seaTrustedUserDataList;

    public SEATerminalInformation getSeaTerminalInformations() {
        return this.seaTerminalInformation;
    }

    public SEATrustedData getSeaTrustedSessionKey() {
        return this.seaTrustedSessionKey;
    }

    /**
     * Returns the same list reference given to the setter, so changes made through either side are
     * shared. Null, empty and duplicate entries pass through untouched.
     */
    public List<SEATrustedDataDetail> getSeaTrustedUserDataList() {
        return this.seaTrustedUserDataList;
    }

    public void setSeaTerminalInformations(SEATerminalInformation seaTerminalInformation) {
        this.seaTerminalInformation = seaTerminalInformation;
    }

    public void setSeaTrustedSessionKey(SEATrustedData seaTrustedSessionKey) {
        this.seaTrustedSessionKey = seaTrustedSessionKey;
    }

    public void setSeaTrustedUserDataList(List<SEATrustedDataDetail> seaTrustedUserDataList) {
        this.seaTrustedUserDataList = seaTrustedUserDataList;
    }
}
