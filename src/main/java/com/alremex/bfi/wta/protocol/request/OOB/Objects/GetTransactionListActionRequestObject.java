/*
 * Mutable holder for a transaction-list request with an id, terminal information and a free-form
 * type string. Nothing is validated, and unset fields stay null.
 */
package com.alremex.bfi.wta.protocol.request.OOB.Objects;

import com.alremex.bfi.sea.protocol.common.SEATerminalInformation;

public class GetTransactionListActionRequestObject
{
    private String seaId;
    private SEATerminalInformation seaTerminalInformation;
    /**
     * Any string, including null or empty, is accepted by setType and returned unchanged by
     * getType.
     */
    private String type;
    
    public String getSeaId()
    {
        return this.seaId;
    }
    
    public SEATerminalInformation getSeaTerminalInformation()
    {
        return this.seaTerminalInformation;
    }
    
    public String getType()
    {
        return this.type;
    }
    
    public void setSeaId(String seaId)
    {
        this.seaId = seaId;
    }
    
    public void setSeaTerminalInformation(SEATerminalInformation seaTerminalInformation)
    {
        this.seaTerminalInformation = seaTerminalInformation;
    }
    
    public void setType(String type)
    {
        this.type = type;
    }
}
