package com.alremex.bfi.wta.protocol.common;

import com.alremex.bfi.sea.authentication.SeaAuthFacade;
import com.alremex.bfi.sea.protocol.common.SEATerminalInformation;
import com.ta.android.device.DeviceInfoProvider;

/**
 * Gives the clients the terminal information of the SEA layer, at the security level each request needs.
 */
public class TermInfosWrapper {

    private SeaAuthFacade seaService;

    public TermInfosWrapper(SeaAuthFacade seaService) {
        this.seaService = seaService;
    }

    public SEATerminalInformation getSeaTerminalInformation() {
        return seaService.getSeaTerminalInformation();
    }

    public SEATerminalInformation getSeaTerminalInformationWithLvl1() {
        return seaService.getTerminalInfoLevel1();
    }

    public SEATerminalInformation getSeaTerminalInformationWithLvl2Result() {
        return seaService.getTerminalInfoLevel2Result();
    }

    public SEATerminalInformation getSeaTerminalInformationWithLvl2Check() {
        return seaService.getTerminalInfoLevel2Check();
    }

    public String getExtendedSDKVersion() {
        return DeviceInfoProvider.getSdkVersion();
    }
}
