package com.alremex.bfi.sea.protocol.common;

import java.util.List;

/**
 * Object profile
 */
public class SEAProfil {

    private String alias;
    private String deviceName;
    private String nbPendingTrs;
    private String profilName;
    private String seaId;
    private List<SEAMetaContext> seaMetaContextList;
    private String status;

    /** Get alias
     * @return the alias
     */
    public String getAlias() {
        return alias;
    }

    /** Get deviceName
     * @return the deviceName
     */
    public String getDeviceName() {
        return deviceName;
    }

    /** Get nbPendingTrs
     * @return the nbPendingTrs
     */
    public String getNbPendingTrs() {
        return nbPendingTrs;
    }

    /** Get profilName
     * @return the profilName
     */
    public String getProfilName() {
        return profilName;
    }

    /** Get seaId
     * @return the seaId
     */
    public String getSeaId() {
        return seaId;
    }

    /** Get seaMetaContextList
     * @return the seaMetaContextList
     */
    public List<SEAMetaContext> getSeaMetaContextList() {
        return seaMetaContextList;
    }

    /** Get status
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /** Set alias
     * @param alias the alias
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /** Set deviceName
     * @param deviceName the deviceName
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /** Set nbPendingTrs
     * @param nbPendingTrs the nbPendingTrs
     */
    public void setNbPendingTrs(String nbPendingTrs) {
        this.nbPendingTrs = nbPendingTrs;
    }

    /** Set profilName
     * @param profilName the profilName
     */
    public void setProfilName(String profilName) {
        this.profilName = profilName;
    }

    /** Set seaId
     * @param seaId the seaId
     */
    public void setSeaId(String seaId) {
        this.seaId = seaId;
    }

    /** Set seaMetaContextList
     * @param seaMetaContextList the seaMetaContextList
     */
    public void setSeaMetaContextList(List<SEAMetaContext> seaMetaContextList) {
        this.seaMetaContextList = seaMetaContextList;
    }

    /** Set status
     * @param status the status
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
