/*
 * Mutable holder for a dynamic-keyboard request that pairs a context id and a transaction id with
 * an id and terminal information. Every field is null until its setter runs.
 */
package com.alremex.bfi.wta.protocol.request.OOB.Objects;

import com.alremex.bfi.sea.protocol.common.SEATerminalInformation;

public class GetDynamicKeyboardActionRequestObject
{
    /**
     * The context id and transaction id are independent strings with no check linking them. Each
     * accessor pair reads and writes only its own field.
     */
    private String contextId;
    private String seaId;
    private SEATerminalInformation seaTerminalInformation;
    private String transactionId;
    
    public String getContextId()
    {
        return this.contextId;
    }
    
    public String getSeaId()
    {
        return this.seaId;
    }
    
    public SEATerminalInformation getSeaTerminalInformation()
    {
        return this.seaTerminalInformation;
    }
    
    public String getTransactionId()
    {
        return this.transactionId;
    }
    
    public void setContextId(String contextId)
    {
        this.contextId = contextId;
    }
    
    public void setSeaId(String seaId)
    {
        this.seaId = seaId;
    }
    
    public void setSeaTerminalInformation(SEATerminalInformation seaTerminalInformation)
    {
        this.seaTerminalInformation = seaTerminalInformation;
    }
    
    public void setTransactionId(String transactionId)
    {
        this.transactionId = transactionId;
    }
}
