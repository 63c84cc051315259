package com.alremex.bfi.wta.protocol.common;

import com.alremex.bfi.sea.protocol.common.SEATerminalInformation;
import com.google.gson.Gson;

import java.util.List;

/**
 * Class of Object representing the information of the terminal sent to the server.
 */
public class SdkTerminalInformation {

    private String appIdent;
    private String appName;
    private String appVersion;
    private String connection;
    private String ipAdress;
    private String lang;
    private String osName;
    private String osVersion;
    private String randomId;
    private List<String> reportTRCLevel1;
    private String resultOfEnrollScript;
    private String sdkVersion;
    private String udid;
    private String versionCryptoEngine;
    private String versionWhiteBox;

    /**
     * Constructor from the SEA terminal information.
     *
     * @param information the terminal information built by the SEA layer
     */
    public SdkTerminalInformation(SEATerminalInformation information) {
        appIdent = information.getAppIdent();
        appName = information.getAppName();
        appVersion = information.getAppVersion();
        connection = information.getConnection();
        ipAdress = information.getIpAdress();
        lang = information.getLang();
        osName = information.getOsName();
        osVersion = information.getOsVersion();
        randomId = information.getRandomId();
        reportTRCLevel1 = information.getReportTRCLevel1();
        resultOfEnrollScript = information.getResultOfEnrollScript();
        sdkVersion = information.getSdkVersion();
        udid = information.getUdid();
        versionCryptoEngine = information.getVersionCryptoEngine();
        versionWhiteBox = information.getVersionWhiteBox();
    }

    /**
     * toString method.
     *
     * @return the JSON representation of this class
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
