package com.alremex.bfi.sea.protocol.common;

import java.util.List;

/**
 * Terminal information
 */
public class SEATerminalInformation {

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

    /** Get appIdent
     * @return the appIdent
     */
    public String getAppIdent() {
        return appIdent;
    }

    /** Get appName
     * @return the appName
     */
    public String getAppName() {
        return appName;
    }

    /** Get appVersion
     * @return the appVersion
     */
    public String getAppVersion() {
        return appVersion;
    }

    /** Get connection
     * @return the connection
     */
    public String getConnection() {
        return connection;
    }

    /** Get ipAdress
     * @return the ipAdress
     */
    public String getIpAdress() {
        return ipAdress;
    }

    /** Get lang
     * @return the lang
     */
    public String getLang() {
        return lang;
    }

    /** Get osName
     * @return the osName
     */
    public String getOsName() {
        return osName;
    }

    /** Get osVersion
     * @return the osVersion
     */
    public String getOsVersion() {
        return osVersion;
    }

    /** Get randomId
     * @return the randomId
     */
    public String getRandomId() {
        return randomId;
    }

    /** Get reportTRCLevel1
     * @return the reportTRCLevel1
     */
    public List<String> getReportTRCLevel1() {
        return reportTRCLevel1;
    }

    /** Get resultOfEnrollScript
     * @return the resultOfEnrollScript
     */
    public String getResultOfEnrollScript() {
        return resultOfEnrollScript;
    }

    /** Get sdkVersion
     * @return the sdkVersion
     */
    public String getSdkVersion() {
        return sdkVersion;
    }

    /** Get udid
     * @return the udid
     */
    public String getUdid() {
        return udid;
    }

    /** Get versionCryptoEngine
     * @return the versionCryptoEngine
     */
    public String getVersionCryptoEngine() {
        return versionCryptoEngine;
    }

    /** Get versionWhiteBox
     * @return the versionWhiteBox
     */
    public String getVersionWhiteBox() {
        return versionWhiteBox;
    }

    /** Set appIdent
     * @param appIdent the appIdent
     */
    public void setAppIdent(String appIdent) {
        this.appIdent = appIdent;
    }

    /** Set appName
     * @param appName the appName
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /** Set appVersion
     * @param appVersion the appVersion
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /** Set connection
     * @param connection the connection
     */
    public void setConnection(String connection) {
        this.connection = connection;
    }

    /** Set ipAdress
     * @param ipAdress the ipAdress
     */
    public void setIpAdress(String ipAdress) {
        this.ipAdress = ipAdress;
    }

    /** Set lang
     * @param lang the lang
     */
    public void setLang(String lang) {
        this.lang = lang;
    }

    /** Set osName
     * @param osName the osName
     */
    public void setOsName(String osName) {
        this.osName = osName;
    }

    /** Set osVersion
     * @param osVersion the osVersion
     */
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /** Set randomId
     * @param randomId the randomId
     */
    public void setRandomId(String randomId) {
        this.randomId = randomId;
    }

    /** Set reportTRCLevel1
     * @param reportTRCLevel1 the reportTRCLevel1
     */
    public void setReportTRCLevel1(List<String> reportTRCLevel1) {
        this.reportTRCLevel1 = reportTRCLevel1;
    }

    /** Set resultOfEnrollScript
     * @param resultOfEnrollScript the resultOfEnrollScript
     */
    public void setResultOfEnrollScript(String resultOfEnrollScript) {
        this.resultOfEnrollScript = resultOfEnrollScript;
    }

    /** Set sdkVersion
     * @param sdkVersion the sdkVersion
     */
    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /** Set udid
     * @param udid the udid
     */
    public void setUdid(String udid) {
        this.udid = udid;
    }

    /** Set versionCryptoEngine
     * @param versionCryptoEngine the versionCryptoEngine
     */
    public void setVersionCryptoEngine(String versionCryptoEngine) {
        this.versionCryptoEngine = versionCryptoEngine;
    }

    /** Set versionWhiteBox
     * @param versionWhiteBox the versionWhiteBox
     */
    public void setVersionWhiteBox(String versionWhiteBox) {
        this.versionWhiteBox = versionWhiteBox;
    }
}
