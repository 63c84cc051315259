/*
 * Wraps one GetProfileNameActionRequestObject under the property name getProfileNameAction; the
 * constructor leaves it null until the setter is called.
 */
package com.alremex.bfi.wta.protocol.request.OOB.containers;

import com.alremex.bfi.wta.protocol.request.OOB.Objects.GetProfileNameActionRequestObject;

public class GetProfileNameActionRequest {

    /**
     * Body object for the getProfileName service
     */
    private GetProfileNameActionRequestObject getProfileNameAction;

    public GetProfileNameActionRequest() {
    }

    public GetProfileNameActionRequestObject getGetProfileNameAction() {
        return this.getProfileNameAction;
    }

    /**
     * Replaces any earlier body, and passing null clears it.
     */
    public void setGetProfileNameAction(GetProfileNameActionRequestObject getProfileNameAction) {
        this.getProfileNameAction = getProfileNameAction;
    }

}
