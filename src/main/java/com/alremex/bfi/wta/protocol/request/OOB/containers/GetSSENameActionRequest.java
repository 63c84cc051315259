/*
 * Wraps the getSSEName body object in one field. Its accessors are spelled getGetSSeNameAction and
 * setGetSSeNameAction, cased differently from the field, and the value is null until set.
 */
package com.alremex.bfi.wta.protocol.request.OOB.containers;

import com.alremex.bfi.wta.protocol.request.OOB.Objects.GetSSENameActionRequestObject;

public class GetSSENameActionRequest {

    /**
     * Body object for the getSSEName service
     */
    private GetSSENameActionRequestObject getSSENameAction;

    public GetSSENameActionRequest() {
    }

    public GetSSENameActionRequestObject getGetSSeNameAction() {
        return this.getSSENameAction;
    }

    public void setGetSSeNameAction(GetSSENameActionRequestObject getSSENameAction) {
        this.getSSENameAction = getSSENameAction;
    }

}
