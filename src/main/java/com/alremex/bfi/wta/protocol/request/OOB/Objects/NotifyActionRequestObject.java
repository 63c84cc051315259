/*
 * Mutable holder for a notify request with a detail string, an id, terminal information and a type
 * string, all null until set.
 */
package com.alremex.bfi.wta.protocol.request.OOB.Objects;

import com.alremex.bfi.sea.protocol.common.SEATerminalInformation;

public class NotifyActionRequestObject
{
    /**
     * Detail and type are plain strings with no format enforced here. Whatever is set is returned
     * unchanged.
     */
    private String detail;
    private String seaId;
    private SEATerminalInformation seaTerminalInformation;
    private String type;
    
    public String getDetail()
    {
        return this.detail;
    }
    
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
    
    public void setDetail(String detail)
    {
        this.detail = detail;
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
