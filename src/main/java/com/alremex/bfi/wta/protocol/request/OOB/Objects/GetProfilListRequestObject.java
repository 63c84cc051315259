/*
 * Mutable holder for a profil-list request that can name a single id, a list of ids, or both,
 * together with terminal information. Fields stay null until set.
 */
package com.alremex.bfi.wta.protocol.request.OOB.Objects;

import com.alremex.bfi.sea.protocol.common.SEATerminalInformation;

import java.util.List;

public class GetProfilListRequestObject
{
    private String seaId;
    /**
     * The single id and the list are kept apart. The list is held by reference, so edits the
     * caller makes after setSeaIdList remain visible here.
     */
    private List<String> seaIdList;
    private SEATerminalInformation seaTerminalInformation;
    
    public String getSeaId()
    {
        return this.seaId;
    }
    
    public List<String> getSeaIdList()
    {
        return this.seaIdList;
    }
    
    public SEATerminalInformation getSeaTerminalInformation()
    {
        return this.seaTerminalInformation;
    }
    
    public void setSeaId(String seaId)
    {
        this.seaId = seaId;
    }
    
    public void setSeaIdList(List<String> seaIdList)
    {
        this.seaIdList = seaIdList;
    }
    
    public void setSeaTerminalInformation(SEATerminalInformation seaTerminalInformation)
    {
        this.seaTerminalInformation = seaTerminalInformation;
    }
}
