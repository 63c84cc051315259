/*
 * Mutable holder for a refusal request that names a context id and an id together with terminal
 * information. Each field is null until set, and the setters store values as given.
 */
package com.alremex.bfi.wta.protocol.request.OOB.Objects;

import com.alremex.bfi.sea.protocol.common.SEATerminalInformation;

public class RefusalActionRequestObject
{
    /**
     * Nothing here checks that the context id is non-null or non-empty. The getter returns exactly
     * what was last set.
     */
    private String contextId;
    private String seaId;
    private SEATerminalInformation seaTerminalInformation;
    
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
}
