/*
 * Mutable holder for a RegisterAF request that carries a list of clear data entries, an id,
 * terminal information and a type string. Every field starts null and changes only through its own
 * setter.
 */
package com.alremex.bfi.wta.protocol.request.OOB.Objects;

import com.alremex.bfi.sea.protocol.common.SEAClearData;
import com.alremex.bfi.sea.protocol.common.SEATerminalInformation;

import java.util.List;

public class RegisterAFActionRequestObject
{
    /**
     * The clear data list is held by reference without copying. Null, empty and duplicate entries
     * pass through unchanged because no setter inspects them.
     */
    private List<SEAClearData> seaClearDataList;
    private String seaId;
    private SEATerminalInformation seaTerminalInformation;
    private String type;
    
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
    
    public String getType()
    {
        return this.type;
    }
    
    public void setSeaClearDataList(List<SEAClearData> seaClearDataList)
    {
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
    
    public void setType(String type)
    {
        this.type = type;
    }
}
