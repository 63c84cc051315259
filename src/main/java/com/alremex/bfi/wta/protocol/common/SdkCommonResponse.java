package com.alremex.bfi.wta.protocol.common;

import com.auth.android.ResultCode;
import com.ta.android.sync.status.ResultStatus;
import com.ta.android.network.NetworkException;
import com.ta.android.network.ServerException;

import java.util.ArrayList;
import java.util.List;

/**
 * Class of common Object representing the different responses
 * of a generic low level service.
 */
public class SdkCommonResponse {

    /**
     * The set overloads always write code and label together. The plain setters and the string
     * constructor can change them independently. With the empty constructor both stay null.
     */
    private String sdkReturnCode;
    private String sdkReturnLabel;

    private SdkTerminalInformation seaTerminalInformation;
    /**
     * The lists and storageData are null until set. Getters return the stored objects themselves,
     * so a caller's changes to them show here.
     */
    private List<String> sdkAuthenticationFactorList;
    private ArrayList<SdkContext> sdkContextList;
    private ArrayList<SdkTransaction> sdkTransactionInfosList;

    private ArrayList<SdkProfile> sdkProfileList;
    private List<SdkDataResponse> sdkDataResponseList;

    private SdkProof sdkProof;
    private byte[] storageData;

    /**
     * Empty constructor.
     */
    public SdkCommonResponse() {
    }

    /**
     * Constructor with a STReturnCode parameter.
     *
     * @param resultStatus the STReturnCode associated to the SEA response
     */
    public SdkCommonResponse(ResultStatus resultStatus) {
        this.set(resultStatus);
    }

    /**
     * Constructor with a ResultCode parameter.
     *
     * @param resultCode the ResultCode associated to the process response
     */
    public SdkCommonResponse(ResultCode resultCode) {
        // Same result as set(ResultCode): a null code falls back to RC_99_KO rather than leaving
        // the fields null.
        if (resultCode != null) {
            this.sdkReturnCode = resultCode.getCode();
            this.sdkReturnLabel = resultCode.getLabel();
        } else {
            this.set(ResultCode.RC_99_KO);
        }
    }

    /**
     * Constructor with generic parameters.
     *
     * @param returnCode  the return code associated to the response
     * @param returnLabel the associated message of this return code
     */
    public SdkCommonResponse(String returnCode, String returnLabel) {
        // Takes both values as given, null included, with no fallback.
        this.sdkReturnCode = returnCode;
        this.sdkReturnLabel = returnLabel;
    }

    /**
     * Getter of sdkAuthenticationFactorList.
     *
     * @return The value of sdkAuthenticationFactorList
     */
    public List<String> getSdkAuthenticationFactorList() {
        return sdkAuthenticationFactorList;
    }

    /**
     * Getter of sdkContextList.
     *
     * @return The value of sdkContextList
     */
    public ArrayList<SdkContext> getSdkContextList() {
        return sdkContextList;
    }

    /**
     * Getter of sdkDataResponseList.
     *
     * @return The value of sdkDataResponseList
     */
    public List<SdkDataResponse> getSdkDataResponseList() {
        return sdkDataResponseList;
    }

    /**
     * Getter of sdkProfileList.
     *
     * @return The value of sdkProfileList
     */
    public ArrayList<SdkProfile> getSdkProfileList() {
        return sdkProfileList;
    }

    /**
     * Getter of sdkProof.
     *
     * @return The value of sdkProof
     */
    public SdkProof getSdkProof() {
        return sdkProof;
    }

    /**
     * Getter of sdkReturnCode.
     *
     * @return The value of sdkReturnCode
     */
    public String getSdkReturnCode() {
        return sdkReturnCode;
    }

    /**
     * Getter of sdkReturnLabel.
     *
     * @return The value of sdkReturnLabel
     */
    public String getSdkReturnLabel() {
        return sdkReturnLabel;
    }

    /**
     * Getter of sdkTransactionInfosList.
     *
     * @return The value of sdkTransactionInfosList
     */
    public ArrayList<SdkTransaction> getSdkTransactionInfosList() {
        return sdkTransactionInfosList;
    }

    /**
     * Getter of seaTerminalInformation.
     *
     * @return The value of seaTerminalInformation
     */
    public SdkTerminalInformation getSeaTerminalInformation() {
        return seaTerminalInformation;
    }

    /**
     * Getter of storageData.
     *
     * @return The value of storageData
     */
    public byte[] getStorageData() {
        return storageData;
    }

    /**
     * Setter of sdkReturnCode and sdkReturnLabel using a STReturnCode.
     *
     * @param resultStatus the associated return code.
     */
    public void set(final ResultStatus resultStatus) {
        ResultCode rc;

        // Each status maps to an RC_AF_05 code except ST_OK, which gives RC_00_OK. A null status,
        // or a ResultStatus value without a case here, gives RC_99_KO.
        if (resultStatus != null) {
            switch (resultStatus) {
                case ST_OK:
                    rc = ResultCode.RC_00_OK;
                    break;
                case ST_CANCELED:
                    rc = ResultCode.RC_AF_05_CANCELED;
                    break;
                case ST_OTHER:
                    rc = ResultCode.RC_AF_05_OTHER;
                    break;
                case ST_UNUSABLE:
                    rc = ResultCode.RC_AF_05_UNUSABLE;
                    break;
                case ST_UNKNOWN:
                    rc = ResultCode.RC_AF_05_UNKNOWN;
                    break;
                case ST_CHIP:
                    rc = ResultCode.RC_AF_05_CHIP;
                    break;
                case ST_BAD_API:
                    rc = ResultCode.RC_AF_05_API;
                    break;
                case ST_BAD_CHALLENGE:
                    rc = ResultCode.RC_AF_05_CHALLENGE;
                    break;
                case ST_BAD_KEY_ID:
                    rc = ResultCode.RC_AF_05_KEY_ID;
                    break;
                case ST_BAD_NAME:
                    rc = ResultCode.RC_AF_05_NAME;
                    break;
                case ST_BAD_REQUEST:
                    rc = ResultCode.RC_AF_05_BAD_REQUEST;
                    break;
                case ST_TIMEOUT:
                    rc = ResultCode.RC_AF_05_TIMEOUT;
                    break;
                case ST_UNSUPPORTED:
                    rc = ResultCode.RC_AF_05_UNSUPPORTED;
                    break;
                case ST_ANDROID_ERROR:
                    rc = ResultCode.RC_AF_05_ANDROID_ERROR;
                    break;
                case ST_DEVICE_BUSY:
                    rc = ResultCode.RC_AF_05_BUSY;
                    break;
                case ST_NO_DEVICE_BOUND:
                    rc = ResultCode.RC_AF_05_NO_DEVICE_BOUND;
                    break;
                default:
                    rc = ResultCode.RC_99_KO;
            }
        } else {
            rc = ResultCode.RC_99_KO;
        }

        // Delegating keeps the code and label taken from the same ResultCode.
        this.set(rc);

    }

    /**
     * Setter of sdkReturnCode and sdkReturnLabel using a ResultCode.
     *
     * @param resultCode the associated result code.
     */
    public void set(final ResultCode resultCode) {
        if (resultCode != null) {
            this.sdkReturnCode = resultCode.getCode();
            this.sdkReturnLabel = resultCode.getLabel();
        } else {
            this.set(ResultCode.RC_99_KO);
        }
    }

    /**
     * Setter of sdkReturnCode and sdkReturnLabel using a Network Exception reason.
     *
     * @param exception the associated Network Exception
     */
    public void set(final NetworkException exception) {
        if (exception != null) {
            // The code is always the network code, but the label is the exception's reason, not
            // the label of RC_91_NETWORK. Only a null exception gets that standard label.
            this.sdkReturnCode = ResultCode.RC_91_NETWORK.getCode();
            this.sdkReturnLabel = exception.getReason();
        } else {
            this.set(ResultCode.RC_91_NETWORK);
        }
    }

    /**
     * Setter of sdkReturnCode and sdkReturnLabel using ServerResponse Error Parameters.
     *
     * @param exception the associated Server Exception
     */
    public void set(final ServerException exception) {
        if (exception != null) {
            // Code and label come straight from the server exception, so sdkReturnCode may hold a
            // value that matches no ResultCode. A null exception gives RC_99_KO.
            this.sdkReturnCode = exception.getCode();
            this.sdkReturnLabel = exception.getDescription();
        } else {
            this.set(ResultCode.RC_99_KO);
        }
    }

    /**
     * Setter of sdkAuthenticationFactorList.
     *
     * @param sdkAuthenticationFactorList The authentication factor List to set.
     */
    public void setSdkAuthenticationFactorList(List<String> sdkAuthenticationFactorList) {
        this.sdkAuthenticationFactorList = sdkAuthenticationFactorList;
    }

    /**
     * Setter of sdkContextList.
     *
     * @param sdkContextList The value to set
     */
    public void setSdkContextList(ArrayList<SdkContext> sdkContextList) {
        this.sdkContextList = sdkContextList;
    }

    /**
     * Setter of sdkDataResponseList.
     *
     * @param sdkDataResponseList The data response List to set.
     */
    public void setSdkDataResponseList(List<SdkDataResponse> sdkDataResponseList) {
        this.sdkDataResponseList = sdkDataResponseList;
    }

    /**
     * Setter of sdkProfileList.
     *
     * @param sdkProfileList The value to set
     */
    public void setSdkProfileList(ArrayList<SdkProfile> sdkProfileList) {
        this.sdkProfileList = sdkProfileList;
    }

    /**
     * Setter of sdkProof.
     *
     * @param sdkProof The value to set
     */
    public void setSdkProof(SdkProof sdkProof) {
        this.sdkProof = sdkProof;
    }

    /**
     * Setter of sdkReturnCode.
     *
     * @param sdkReturnCode The value to set
     */
    public void setSdkReturnCode(String sdkReturnCode) {
        this.sdkReturnCode = sdkReturnCode;
    }

    /**
     * Setter of sdkReturnLabel.
     *
     * @param sdkReturnLabel The value to set
     */
    public void setSdkReturnLabel(String sdkReturnLabel) {
        this.sdkReturnLabel = sdkReturnLabel;
    }

    /**
     * Setter of sdkTransactionInfosList.
     *
     * @param sdkTransactionInfosList The value to set
     */
    public void setSdkTransactionInfosList(ArrayList<SdkTransaction> sdkTransactionInfosList) {
        this.sdkTransactionInfosList = sdkTransactionInfosList;
    }

    /**
     * Setter of seaTerminalInformation.
     *
     * @param seaTerminalInformation The value to set
     */
    public void setSeaTerminalInformation(SdkTerminalInformation seaTerminalInformation) {
        this.seaTerminalInformation = seaTerminalInformation;
    }

    /**
     * Setter of storageData.
     *
     * @param storageData The value to set
     */
    public void setStorageData(byte[] storageData) {
        this.storageData = storageData;
    }
}
