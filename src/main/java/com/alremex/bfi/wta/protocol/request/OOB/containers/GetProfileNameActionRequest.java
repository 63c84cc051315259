package com.alremex.bfi.wta.protocol.request.OOB.containers;

import com.alremex.bfi.wta.protocol.request.OOB.Objects.GetProfileNameActionRequestObject;

public class GetProfileNameActionRequest {

    /**
     * Body object for the getProfileName service
     */
    private GetProfileNameActionRequestObject getProfileNameAction;

    public GetProfileNameActionRequest() {
    }

    public GetProfileNameActionRequestObject getGetSSeNameAction() {
        return this.getProfileNameAction;
    }

    public void setGetSSeNameAction(GetProfileNameActionRequestObject getProfileNameAction) {
        this.getProfileNameAction = getProfileNameAction;
    }

}
