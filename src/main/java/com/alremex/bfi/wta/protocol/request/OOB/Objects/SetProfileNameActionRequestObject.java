/*
 * Carries the inputs of a set-profile-name action: a seaId, the terminal information and the new
 * profile name. Each value is stored and read through its own setter and getter, with no checks.
 */
package com.alremex.bfi.wta.protocol.request.OOB.Objects;

import com.alremex.bfi.sea.protocol.common.SEATerminalInformation;

public class SetProfileNameActionRequestObject {

    private String seaId;
    private SEATerminalInformation seaTerminalInformation;
    private String profileName;

    /**
     * The empty constructor leaves every field null until its setter runs.
     */
    public SetProfileNameActionRequestObject() {
    }

    public String getProfileName() {
        return this.profileName;
    }

    public String getSeaId() {
        return this.seaId;
    }

    public SEATerminalInformation getSeaTerminalInformation() {
        return this.seaTerminalInformation;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public void setSeaId(String seaId) {
        this.seaId = seaId;
    }

    public void setSeaTerminalInformation(SEATerminalInformation terminal) {
        this.seaTerminalInformation = terminal;
    }

}
