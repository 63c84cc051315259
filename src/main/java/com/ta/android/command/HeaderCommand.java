/*
 * Exposes three operations, and each wraps one service call in the same envelope: open a tracked
 * request through sesameAuthFacade, do the work, then in finally close that request and report the
 * outcome to DiagtoolReporter. Header reset and set forward to networkClient. Key derivation
 * passes stored bytes to seaAuthFacade and returns the result as storage data. Each exception a
 * method catches becomes a code and label on an SdkCommonResponse instead of being thrown, so
 * callers inspect the response. The diagnostic stack opened by startStack is closed in finally
 * with the same id.
 */
package com.ta.android.command;

import com.alremex.bfi.sea.authentication.SeaAuthFacade;
import com.alremex.bfi.sea.core.authentication.exception.SeaException;
import com.alremex.bfi.wta.protocol.codeError.CodeErrorHighLevel;
import com.alremex.bfi.wta.protocol.common.SdkCommonResponse;
import com.alremex.bfi.wta.protocol.common.SdkRequest;
import com.alremex.a.a.diag.DiagtoolReporter;
import com.ta.android.fido.SesameAuthFacade;
import com.ta.android.error.HighLevelCodeException;
import com.ta.android.error.ProfileException;
import com.ta.android.network.NetworkClient;
import com.ta.android.type.CommandType;

import java.util.List;
import java.util.UUID;

/**
 * Trusted Authentication SDK command : set or reset headers, derive key
 *
 */
public final class HeaderCommand extends Command {

    /**
     * Only deriveKey uses this service; the header methods go through networkClient alone.
     */
    private SeaAuthFacade seaAuthFacade;

    /**
     * Constructor
     *
     * @param seaAuthFacade    : key derivation service
     * @param sesameAuthFacade : request tracking service
     * @param networkClient    : network service
     */
    public HeaderCommand(SeaAuthFacade seaAuthFacade,
            SesameAuthFacade sesameAuthFacade, NetworkClient networkClient) {
        super(sesameAuthFacade, networkClient);
        this.seaAuthFacade = seaAuthFacade;
    }

    /**
     * Reset headers
     *
     */
    public final SdkCommonResponse resetHeaders() {
        // The returned id links this stack to the endStack call in finally, which also receives
        // the success flag and a "code/label" summary.
        int reqId = DiagtoolReporter.startStack(
                "RESET_HEADERS",
                "HLTA");
        SdkCommonResponse response = new SdkCommonResponse();
        // Stays null until beginRequest returns, so if that call throws, endRequest in finally
        // receives null.
        UUID id = null;
        boolean success = false;
        try {
            id = sesameAuthFacade.beginRequest(CommandType.RESET_HEADERS);
            // Only HighLevelCodeException is caught below; any other exception propagates after
            // finally has ended the request and reported, and no response is returned.
            networkClient.clearRequestData();
            success = true;

            // Reached only when clearing did not throw, so the response carries the OK tag and
            // value.
            response.setSdkReturnLabel(CodeErrorHighLevel.OK.getTag());
            response.setSdkReturnCode(CodeErrorHighLevel.OK.getValue());
        } catch (HighLevelCodeException ex) {
            response.setSdkReturnLabel(ex.getErrorCode().getTag());
            response.setSdkReturnCode(ex.getErrorCode().getValue());
            success = false;
        } finally {
            // Runs on success and failure alike, closing the tracked request and logging whatever
            // code and label the response holds at that point.
            sesameAuthFacade.endRequest(id);
            DiagtoolReporter.reportInfo(response.getSdkReturnCode(),
                    response.getSdkReturnLabel(), CommandType.RESET_HEADERS
                            .getName(), "TA_SDK");
            DiagtoolReporter.endStack(reqId, success, response
                    .getSdkReturnCode()
                    + "/" + response.getSdkReturnLabel());
        }
        return response;
    }

    /**
     * Set request headers
     *
     * @param headers : list of headers
     */
    public final SdkCommonResponse setHeaders(List<? extends SdkRequest> headers) {
        int reqId = DiagtoolReporter
                .startStack("SET_HEADERS",
                        "HLTA");
        SdkCommonResponse response = new SdkCommonResponse();
        UUID id = null;
        boolean success = false;
        try {
            id = sesameAuthFacade.beginRequest(CommandType.SET_HEADERS);
            // Passes the caller's list straight to networkClient; as in resetHeaders, only
            // HighLevelCodeException becomes a response and other failures propagate.
            networkClient.setRequestData(headers);
            success = true;
            response.setSdkReturnLabel(CodeErrorHighLevel.OK.getTag());
            response.setSdkReturnCode(CodeErrorHighLevel.OK.getValue());
        } catch (HighLevelCodeException ex) {
            response.setSdkReturnLabel(ex.getErrorCode().getTag());
            response.setSdkReturnCode(ex.getErrorCode().getValue());
            success = false;
        } finally {
            sesameAuthFacade.endRequest(id);
            DiagtoolReporter.reportInfo(response.getSdkReturnCode(),
                    response.getSdkReturnLabel(), CommandType.SET_HEADERS
                            .getName(), "TA_SDK");
            // The summary joins code and label with a slash, so code "C" and label "L" give "C/L".
            DiagtoolReporter.endStack(reqId, success, response
                    .getSdkReturnCode()
                    + "/" + response.getSdkReturnLabel());
        }
        return response;

    }

    /**
     * Retrieve VDK associated to the given local storage data
     *
     */
    public final SdkCommonResponse deriveKey(final byte[] store) {
        // Gathers the message of an unexpected exception for the endStack summary; stays empty on
        // every other path.
        String details = "";
        int reqId = DiagtoolReporter.startStack(
                "DERIVE_KEY_VDK",
                "HLTA");
        SdkCommonResponse response = new SdkCommonResponse();
        UUID id = null;
        boolean success = false;
        try {
            // Opens an availability check, not a plain request, yet endRequest in finally closes
            // it the same way.
            id = sesameAuthFacade.beginAvailabilityCheck(CommandType.DERIVE_KEY_VDK);
            // If derivation throws, storage data is never set and the OK settings below are
            // skipped, leaving a catch block to fill the response.
            response.setStorageData(this.seaAuthFacade.deriveKey(store));
            response.setSdkReturnCode(CodeErrorHighLevel.OK.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.OK.getTag());
            // Set last, so success is true only when derivation and both setters have completed.
            success = true;
        } catch (HighLevelCodeException ex) {
            response.setSdkReturnCode(ex.getErrorCode().getValue());
            response.setSdkReturnLabel(ex.getErrorCode().getTag());
        } catch (ProfileException ex) {
            response.setSdkReturnCode(CodeErrorHighLevel.ERROR_SDK_INTEGRITY.getValue());
            response.setSdkReturnLabel(ex.getDetail());
        } catch (SeaException ex) {
            response.setSdkReturnCode(CodeErrorHighLevel.CHECK_SDK_REQUIRED.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.CHECK_SDK_REQUIRED.getTag());
        } catch (Exception ex) {
            // Appended with no separator, so label "L" and message "M" end the summary as "LM"; a
            // null message adds the text "null".
            details += ex.getMessage();
            response.setSdkReturnCode(CodeErrorHighLevel.ERROR_TECHNICAL.getValue());
            response.setSdkReturnLabel(CodeErrorHighLevel.ERROR_TECHNICAL.
                    getTag());
        } finally {
            sesameAuthFacade.endRequest(id);
            DiagtoolReporter.reportInfo(response.getSdkReturnCode(),
                    response.getSdkReturnLabel(), CommandType.DERIVE_KEY_VDK
                            .getName(), "TA_SDK");
            // Unlike the header methods, this summary can carry the details text directly after
            // the label.
            DiagtoolReporter.endStack(reqId, success,
                    response.getSdkReturnCode() + "/"
                    + response.getSdkReturnLabel() + details);
        }

        // Because Exception is caught, every exception from the try block ends here as a filled
        // response; only Errors or failures inside finally escape.
        return response;
    }

}
