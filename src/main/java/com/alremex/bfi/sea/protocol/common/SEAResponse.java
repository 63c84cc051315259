package com.alremex.bfi.sea.protocol.common;

import java.util.List;

/**
 * Response message to client
 */
public class SEAResponse {
    private String returnCode;
    private String returnLabel;
    private List<SEATrustedDataDetail> seaTrustedDataDetailList;
    private SEATrustedData seatrustedData;

    /** Get returnCode
     * @return the returnCode
     */
    public String getReturnCode() {
        return returnCode;
    }

    /** Get returnLabel
     * @return the returnLabel
     */
    public String getReturnLabel() {
        return returnLabel;
    }

    /** Get seaClearData; not supported
     * @throws UnsupportedOperationException always
     */
    public SEAClearData getSeaClearData() {
        throw new UnsupportedOperationException();
    }

    /** Get seaTrustedDataDetailList
     * @return the seaTrustedDataDetailList
     */
    public List<SEATrustedDataDetail> getSeaTrustedDataDetailList() {
        return seaTrustedDataDetailList;
    }

    /** Get seatrustedData
     * @return the seatrustedData
     */
    public SEATrustedData getSeatrustedData() {
        return seatrustedData;
    }

    /** Set returnCode
     * @param returnCode the returnCode
     */
    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    /** Set returnLabel
     * @param returnLabel the returnLabel
     */
    public void setReturnLabel(String returnLabel) {
        this.returnLabel = returnLabel;
    }

    /** Set seaTrustedDataDetailList
     * @param seaTrustedDataDetailList the seaTrustedDataDetailList
     */
    public void setSeaTrustedDataDetailList(List<SEATrustedDataDetail> seaTrustedDataDetailList) {
        this.seaTrustedDataDetailList = seaTrustedDataDetailList;
    }

    /** Set seatrustedData
     * @param seatrustedData the seatrustedData
     */
    public void setSeatrustedData(SEATrustedData seatrustedData) {
        this.seatrustedData = seatrustedData;
    }
}
