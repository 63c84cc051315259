/*
 * Generic envelope that pairs an action type string with a parameters payload of type T and
 * terminal information. All three are null until set.
 */
package com.alremex.bfi.wta.protocol.request.OOB.Objects;

import com.alremex.bfi.sea.protocol.common.SEATerminalInformation;

public class SendDataActionRequestObject<T>
{
    private String actionType;
    /**
     * Generic types are erased at run time, so an instance does not record T. Code that rebuilds
     * parameters from serialized form must be given the concrete type separately.
     */
    private T parameters;
    private SEATerminalInformation seaTerminalInformation;

    public String getActionType() {
        return this.actionType;
    }

    public T getParameters() {
        return this.parameters;
    }

    public SEATerminalInformation getSeaTerminalInformation() {
        return this.seaTerminalInformation;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setParameters(T parameters) {
        this.parameters = parameters;
    }

    public void setSeaTerminalInformation(SEATerminalInformation seaTerminalInformation) {
        this.seaTerminalInformation = seaTerminalInformation;
    }
}
