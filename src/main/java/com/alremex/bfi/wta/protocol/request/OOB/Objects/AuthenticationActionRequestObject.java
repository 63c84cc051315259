/*
 * Mutable holder for the values of an authentication action request: a context id, an id, a type
 * string, terminal information, trusted authentication data, and clear data kept both as a single
 * string and as a list. Callers fill it through the setters and read it back through the matching
 * getters. No field has a default, so any value that is never set stays null.
 */
package com.alremex.bfi.wta.protocol.request.OOB.Objects;

import com.alremex.bfi.sea.protocol.common.SEAClearData;
import com.alremex.bfi.sea.protocol.common.SEATerminalInformation;
import com.alremex.bfi.sea.protocol.common.SEATrustedData;

import java.util.List;

public class AuthenticationActionRequestObject
{
    private String contextId;
    /**
     * The string form and the list form of clear data are stored separately. Setting one leaves
     * the other unchanged, so a reader that checks only one form can miss a value supplied in the
     * other.
     */
    private String seaClearData;
    private List<SEAClearData> seaClearDataList;
    private String seaId;
    private SEATerminalInformation seaTerminalInformation;
    private SEATrustedData seaTrustedAuthData;
    private String type;
    
    public String getContextId()
    {
        return this.contextId;
    }
    
    public String getSeaClearData()
    {
        return this.seaClearData;
    }
    
    public List<SEAClearData> getSeaClearDataList()
    {
        return this.seaClearDataList;
    }
    
    public String getSeaId()
    {
        return this.seaId;
    }
    
    public SEATerminalInformation getSeaTerminalInformation()
    {
        return this.seaTerminalInformation;
    }
    
    public SEATrustedData getSeaTrustedAuthData()
    {
        return this.seaTrustedAuthData;
    }
    
    public String getType()
    {
        return this.type;
    }
    
    public void setContextId(String contextId)
    {
        this.contextId = contextId;
    }
    
    public void setSeaClearData(String seaClearData)
    {
        this.seaClearData = seaClearData;
    }
    
    public void setSeaClearDataList(List<SEAClearData> seaClearDataList)
    {
        // Stores the caller's list reference without copying, so later edits to that list show up
        // through getSeaClearDataList.
        this.seaClearDataList = seaClearDataList;
    }
    
    public void setSeaId(String seaId)
    {
        this.seaId = seaId;
    }
    
    public void setSeaTerminalInformation(SEATerminalInformation seaTerminalInformation)
    {
        this.seaTerminalInformation = seaTerminalInformation;
    }
    
    public void setSeaTrustedAuthData(SEATrustedData seaTrustedAuthData)
    {
        this.seaTrustedAuthData = seaTrustedAuthData;
    }
    
    public void setType(String type)
    {
        this.type = type;
    }
}
