package com.alremex.bfi.wta.protocol.codeError;

/**
 * Enum representing the service codes monitored and returned by the server.
 * These values must be interpreted in the context of the response.
 * Each API returns a subset of these error codes.
 * <br>
 * Important note:
 * <br>
 * Each code in this enum has a value and a tag. In some cases, both are unique.
 * <br>
 * In other cases, two different codes have the same tag.
 * <br>
 * Since the value is always unique, this allows us to distinguish between them.
 * <br>
 * For example:
 * <br>
 * This is the case for the PIN-related codes. <br>
 * {@link #SEA_P_CPI_01} -> tag ERROR_INCORRECT_PIN <br>
 * {@link #SEA_P_AUT_01} -> tag ERROR_INCORRECT_PIN <br>
 * Here, {@link #SEA_P_CPI_01} and {@link #SEA_P_AUT_01} both have the same tag,
 * but different values.
 */
public enum CodeErrorServer {
    /**
     * This code indicates that the operation was successful
     * for the current API.
     */
    OK("00", "OK"),

    ////////////////////////// ACTIVATION //////////////////////////
    /**
     * This code is returned during an enrollment when
     * another application is already enrolled on the device.
     * Therefore, the enrollment of this application has been done in off mode.
     */
    SEA_P_TAU_01("SEA_P_TAU_01", "WARNING_ACTIVATION_FAILURE"),
    /**
     * This code is returned during an enrollment when an error 99 is received from the Back Office.
     */
    SEA_P_TAU_02("SEA_P_TAU_02", "ERROR_ACTIVATION_FAILURE"),

    /**
     * This code is returned when the security check of the data file fails during an enrollment.
     */
    SEA_P_IEN_01("SEA_P_IEN_01", "ERROR_SECURITY_TRC"),

    /**
     * This code is returned by the registration API.
     * It indicates that the .register function is not compatible with the version
     * of the deployed application (incompatibility between the registration API and the retrieval API).
     */
    SEA_P_ICP_01("SEA_P_ICP_01", "KO"),

    /**
     * This code is returned when the OTP is incorrect in the SDK and during the enrollment.
     */
    SEA_P_UDA_01("SEA_P_UDA_01", "ERROR_INCORRECT_OTP"),

    /**
     * This code is returned during an enrollment when another application
     * is already enrolled on the device.
     */
    SEA_P_UDA_02("SEA_P_UDA_02", "WARN_ALREADY_ENROL"),

    /**
     * This code is returned during an enrollment when:
     * This holder already has the maximum number of devices enrolled.
     * In this case, an error is returned to the SDK instead of an OTP.
     * <br>
     * This code is also returned at the moment of updating a profile
     * if the contextual data provided is in the database,
     * but for another user.
     */
    SEA_P_UDA_03("SEA_P_UDA_03", "ERROR_MAX_ENROL_REACHED"),

    /**
     * This code is returned during an enrollment when the OTP has been verified
     * too many times in the back-end.
     */
    SEA_P_UDA_04("SEA_P_UDA_04", "ERROR_MAX_OTP_REACHED"),

    /**
     * This code is returned when the OTP has expired during an enrollment.
     */
    SEA_P_UDA_05("SEA_P_UDA_05", "ERROR_EXPIRED_OTP"),

    /**
     *  This code is returned during an enrollment when the user is not found in the back-end.
     */
    SEA_P_UDA_06("SEA_P_UDA_06", "ERROR_OTP_USER_UNKNOW"),

    /**
     * This code is returned during an enrollment if an error occurs in the back-end.
     * The number of failed attempts does not increment in this case.
     */
    SEA_P_UDA_07("SEA_P_UDA_07", "ERROR_OTP_ERROR"),

    /**
     * This code is returned during an enrollment when any of the information
     * provided to validate the OTP (certificate, phone number, device identifier)
     * is invalid.
     */
    SEA_P_UDA_08("SEA_P_UDA_08", "ERROR_OTP_WRONG_DATA"),

    /**
     * This code is returned during an enrollment if the OTP has already been used by the user
     * in the back-end for this stakeholder.
     */
    SEA_P_UDA_09("SEA_P_UDA_09", "ERROR_OTP_ALREADY_USED"),

    /**
     * This code is returned by the API enrollment-FCP (Force_Cancel_PIN),
     * when the stakeholder returns a permission denied code.
     */
    SEA_P_UDA_10("SEA_P_UDA_10", "ERROR_OTP_PERMISSION_DENIED"),
    /**
     * This code is returned in case of:
     * <ul>
     * <li>The OTP does not match the mobile information in the back-end.</li>
     * <li>No OTP request has been sent on this mobile.</li>
     * </ul>
     */
    SEA_P_UDA_11("SEA_P_UDA_11", "ERROR_OTP_NOT_FOUND"),


    ////////////////////////// PIN //////////////////////////

    /**
     * This code is returned during a PIN authentication
     * if the contextual data is invalid.
     */
    SEA_P_CPI_01("SEA_P_CPI_01", "ERROR_INCORRECT_PIN"),

    /**
     * This code is returned during a PIN authentication
     * if the contextual data is valid but the PIN is invalid.
     * <br>
     * This code is also returned during a profile update
     * if the contextual data is valid but the identifier has a wrong field.
     */
    SEA_P_AUT_01("SEA_P_AUT_01", "ERROR_INCORRECT_PIN"),

    /**
     * This code is returned during a PIN authentication
     * when the authentication failure counter exceeds the limit.
     */
    SEA_P_AUT_02("SEA_P_AUT_02", "ERROR_SECURITY_TRC"),

    /**
     * This code is returned during a PIN authentication
     * when the AutoEnroll parameter is set to true, and no contextual data has been registered.
     */
    SEA_P_AUT_03("SEA_P_AUT_03", "ERROR_CONTEXTUALDATA"),

    /**
     * This code is returned during a PIN update if the new PIN provided
     * does not meet the required PIN rules.
     */
    SEA_P_RPI_01("SEA_P_RPI_01", "ERROR_INVALID_FORMAT_PIN"),

    /**
     * This code is returned when the security check of the data file fails during a PIN update.
     */
    SEA_P_GCL_01("SEA_P_GCL_01", "ERROR_SECURITY_TRC"),

    /**
     * This code is returned during a PIN reset using the API enrollment-FCP
     * if the new PIN does not comply with the rules of the preferences.
     */
    SEA_P_FCP_01("SEA_P_FCP_01", "ERROR_ERROR_INVALID_FORMAT_PIN"),

    ////////////////////////// COMPATIBILITY CHECK /////////////////

    /**
     * This code is returned from the server after calling the checkVersion API.
     * When calling the inter- and intra-reprise method, the appVersion and osVersion
     * are sent dynamically. If a version change occurs, and the appVersion and osVersion
     * have not been recorded on the back-end, this code will be returned to inform the user
     * that a version has changed.
     */
    WARN_CHECKVERSION_RECOMMENDED("SEA_P_CVE_01", "WARN_CHECKVERSION_RECOMMENDED"),

    /**
     * This code is returned when a PIN, fingerprint or challenge authentication
     * is required for the requested operation.
     */
    WARN_AUTH_REQUIRED("89", "WARN_AUTH_REQUIRED"),

    /**
     * This code is returned when the data file downloaded from the back-end
     * fails the security check.
     */
    ERROR_SECURITY_TRC("90", "ERROR_SECURITY_TRC"),

    /**
     * This code is returned when the PIN is rejected by the IBS because it has expired.
     */
    ERROR_PIN_EXPIRED("92", "ERROR_PIN_EXPIRED"),

    /**
     * This code is returned when the TRS server is not available.
     */
    ERROR_TRS_NOT_AVAILABLE("93", "ERROR_TRS_NOT_AVAILABLE"),

    /**
     * This code is returned during an enrollment when the appVersion and osVersion
     * changed after calling the SDK.checkVersion (force) function.
     */
    ERROR_CHECKVERSION_FORCE("94", "ERROR_CHECKVERSION_FORCE"),

    /**
     * This code is returned when the TRS server is under maintenance.
     */
    ERROR_SERVER_MAINTENANCE("95", "ERROR_SERVER_MAINTENANCE"),

    /**
     * This code is returned when the profile associated with the device has been marked as inactive in the back-end,
     * in which case the operation cannot proceed.
     */
    ERROR_LOCKED_STATUS("96", "ERROR_LOCKED_STATUS"),

    /**
     * This code is returned when the server does not respond after a certain amount of time.
     */
    ERROR_TIMEOUT("97", "ERROR_TIMEOUT"),

    /**
     * This code is returned when the profile associated with the device has been marked as invalid in the back-end,
     * in which case the operation cannot proceed.
     */
    ERROR_REVOKED_STATUS("98", "ERROR_REVOKED_STATUS"),

    /**
     * This code is returned by the server when an exception occurs during processing of the request.
     */
    ERROR_TECHNICAL("99", "ERROR_TECHNICAL");


    private String value;
    private String tag;

    CodeErrorServer(String value, String tag) {
        this.value = value;
        this.tag = tag;
    }

    public final String getTag() {
        return tag;
    }

    public final String getValue() {
        return value;
    }

}
