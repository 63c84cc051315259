package com.alremex.bfi.wta.protocol.common;

import java.util.ArrayList;

/**
 * Class of Object representing a profile (an enrolment of the application) known by the server.
 */
public class SdkProfile {

    private String alias;
    private String deviceName;
    private String nbPendingTrs;
    private String profileName;
    private String seaId;
    private ArrayList<SdkMetaContext> sdkMetaContextList;
    private String status;

    /**
     * Getter of alias.
     *
     * @return The value of alias
     */
    public String getAlias() {
        return alias;
    }

    /**
     * Getter of deviceName.
     *
     * @return The value of deviceName
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Getter of nbPendingTrs.
     *
     * @return The value of nbPendingTrs
     */
    public String getNbPendingTrs() {
        return nbPendingTrs;
    }

    /**
     * Getter of profileName.
     *
     * @return The value of profileName
     */
    public String getProfileName() {
        return profileName;
    }

    /**
     * Getter of seaId.
     *
     * @return The value of seaId
     */
    public String getSeaId() {
        return seaId;
    }

    /**
     * Getter of sdkMetaContextList.
     *
     * @return The value of sdkMetaContextList
     */
    public ArrayList<SdkMetaContext> getSdkMetaContextList() {
        return sdkMetaContextList;
    }

    /**
     * Getter of status.
     *
     * @return The value of status
     */
    public String getStatus() {
        return status;
    }

    /**
     * Setter of alias.
     *
     * @param alias The value to set
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Setter of deviceName.
     *
     * @param deviceName The value to set
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Setter of nbPendingTrs.
     *
     * @param nbPendingTrs The value to set
     */
    public void setNbPendingTrs(String nbPendingTrs) {
        this.nbPendingTrs = nbPendingTrs;
    }

    /**
     * Setter of profileName.
     *
     * @param profileName The value to set
     */
    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    /**
     * Setter of seaId.
     *
     * @param seaId The value to set
     */
    public void setSeaId(String seaId) {
        this.seaId = seaId;
    }

    /**
     * Setter of sdkMetaContextList.
     *
     * @param sdkMetaContextList The value to set
     */
    public void setSdkMetaContextList(ArrayList<SdkMetaContext> sdkMetaContextList) {
        this.sdkMetaContextList = sdkMetaContextList;
    }

    /**
     * Setter of status.
     *
     * @param status The value to set
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
