/*
 * Holds the inputs for renaming a terminal: the seaId the action applies to, the terminal's
 * information and the new name, stored and returned exactly as given.
 */
package com.alremex.bfi.wta.protocol.request.OOB.Objects;

import com.alremex.bfi.sea.protocol.common.SEATerminalInformation;

public class SetTerminalNameActionRequestObject {

    private String seaId;
    private SEATerminalInformation seaTerminalInformation;
    private String terminalName;

    /**
     * Nothing checks that all three fields are filled, so a getter returns null for any field
     * whose setter has not been called.
     */
    public SetTerminalNameActionRequestObject() {
    }

    public String getSeaId() {
        return this.seaId;
    }

    public SEATerminalInformation getSeaTerminalInformation() {
        return this.seaTerminalInformation;
    }

    public String getTerminalName() {
        return this.terminalName;
    }

    /**
     * 
     * @param seaId
     *            SeaId to execute this action on.
     */
    public void setSeaId(String seaId) {
        this.seaId = seaId;
    }

    /**
     * The terminal information object is kept by reference, so later changes made to it through
     * another reference show through the getter.
     */
    public void setSeaTerminalInformation(SEATerminalInformation terminalInformation) {
        this.seaTerminalInformation = terminalInformation;
    }

    /**
     * 
     * @param terminalName
     *            The new terminal name
     */
    public void setTerminalName(String terminalName) {
        this.terminalName = terminalName;
    }

}
