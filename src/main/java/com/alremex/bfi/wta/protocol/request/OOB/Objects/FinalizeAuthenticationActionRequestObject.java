/*
 * Mutable holder for a finalize-authentication request with an id, terminal information, a list of
 * user data returns and a transaction id, all null until set. It extends CommonServerResponse, so
 * an instance also carries whatever state and accessors that class declares.
 */
package com.alremex.bfi.wta.protocol.request.OOB.Objects;

import com.alremex.bfi.sea.protocol.common.SEATerminalInformation;
import com.alremex.bfi.sea.protocol.common.SEAUserDataReturn;
import com.alremex.bfi.wta.protocol.response.CommonServerResponse;

import java.util.List;

public class FinalizeAuthenticationActionRequestObject
        extends CommonServerResponse {
    private String seaId;
    private SEATerminalInformation seaTerminalInformation;
    private List<SEAUserDataReturn> seaUserDataReturnList;
    private String transactionId;

    public String getSeaId() {
        return this.seaId;
    }

    public SEATerminalInformation getSeaTerminalInformation() {
        return this.seaTerminalInformation;
    }

    public List<SEAUserDataReturn> getSeaUserDataReturnList() {
        return this.seaUserDataReturnList;
    }

    public String getTransactionId() {
        return this.transactionId;
    }

    public void setSeaId(String seaId) {
        this.seaId = seaId;
    }

    public void setSeaTerminalInformation(SEATerminalInformation seaTerminalInformation) {
        this.seaTerminalInformation = seaTerminalInformation;
    }

    /**
     * The list is stored by reference, not copied, so later changes a caller makes to it show up
     * through getSeaUserDataReturnList.
     */
    public void setSeaUserDataReturnList(List<SEAUserDataReturn> seaUserDataReturnList) {
        this.seaUserDataReturnList = seaUserDataReturnList;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
