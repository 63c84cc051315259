/*
 * Holds the setProfileName body in one field. That body is a SetProfileNameActionRequestObject
 * carrying a seaId, terminal information and a profile name, and the field is null until
 * setSetProfileNameAction is called.
 */
package com.alremex.bfi.wta.protocol.request.OOB.containers;

import com.alremex.bfi.wta.protocol.request.OOB.Objects.SetProfileNameActionRequestObject;

public class SetProfileNameActionRequest {

    /**
     * Body object for the setProfileName service
     */
    private SetProfileNameActionRequestObject setProfileNameAction;

    public SetProfileNameActionRequest() {
    }

    public SetProfileNameActionRequestObject getSetProfileNameAction() {
        return this.setProfileNameAction;
    }

    public void setSetProfileNameAction(SetProfileNameActionRequestObject setProfileNameAction) {
        this.setProfileNameAction = setProfileNameAction;
    }

}
