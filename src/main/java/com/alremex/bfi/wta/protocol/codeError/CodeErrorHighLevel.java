package com.alremex.bfi.wta.protocol.codeError;

/**
 * Enum of error codes defined at API level (WTA HighLevel)
 */
public enum CodeErrorHighLevel {
    /**
     * Value returned by the SDK indicating that the requested action was performed normally
     */
    OK("00", "OK"),

    /**
     * Value returned by the SDK indicating that the requested action was performed normally,
     * but the application is not yet registered.
     */
    OK_NOT_REGISTERED("00", "NOT_REGISTERED"),

    /**
     * Value returned by the SDK indicating that the requested action was performed normally,
     * but the application is already registered.
     */
    OK_ALREADY_REGISTERED("00", "ALREADY_REGISTERED"),
    /**
     * Value returned by the SDK indicating that the requested action was performed normally,
     * but the SDK is already initialized.
     */
    OK_ALREADY_INITIALIZED("00", "ALREADY_INITIALIZED"),
    /**
     * Value returned by the SDK indicating that an incorrect OTP has been entered.
     */
    ERROR_INCORRECT_OTP("01", "ERROR_INCORRECT_OTP"),
    /**
     * Value returned by the SDK indicating that the enrollment was successfully completed
     * but another application is already enrolled on the device.
     * The enrollment is therefore in off mode.
     */
    WARN_ALREADY_ENROL("02", "WARN_ALREADY_ENROL"),
    /**
     * Value returned by the SDK indicating that the maximum number of enrollments
     * has been reached for the user.
     */
    ERROR_MAX_ENROL_REACHED("03", "ERROR_MAX_ENROL_REACHED"),

    /**
     * The PIN in the Param DTO does not follow the defined rules
     */
    ERROR_INVALID_FORMAT_PIN("04", "ERROR_INVALID_FORMAT_PIN"),

    /**
     * Value returned by the SDK indicating that the customer configuration file
     * is being downloaded.
     */
    DOWNLOAD_CONF_SDK_IN_PROGRESS("05", "DOWNLOAD_CONF_SDK_IN_PROGRESS"),

    /**
     * Value returned by the SDK indicating that the new customer configuration
     * is being installed.
     */
    INSTALLATION_CONF_IN_PROGRESS("06", "INSTALLATION_CONF_IN_PROGRESS"),

    /**
     * Value returned by the SDK indicating that the activation step has failed.
     */
    ERROR_ACTIVATION_FAILURE("07", "WARNING_ACTIVATION_FAILURE"),

    /**
     * Value returned by the SDK indicating that the contextual data is invalid.
     */
    ERROR_INVALID_CONTEXT_DATA("08", "ERROR_INVALID_CONTEXT_DATA"),

    /**
     * Value returned by the SDK indicating that the device has no space
     * to download the customer configuration.
     */
    ERROR_NO_SPACE_ON_DEVICE("09", "ERROR_NO_SPACE_ON_DEVICE"),

    /**
     * Value returned by the SDK indicating that activation is required.
     */
    ERROR_ACTIVATION_REQUIRED("10", "ERROR_ACTIVATION_REQUIRED"),

    /**
     * Value returned by the SDK indicating that the customer configuration
     * file is missing.
     */
    ERROR_MISSING_CONFIG_FILE("11", "ERROR_MISSING_CONFIG_FILE"),

    /**
     * Value returned by the SDK indicating that the customer configuration
     * file is not compliant.
     */
    ERROR_INVALID_CONFIG_FILE("11", "ERROR_INVALID_CONFIG_FILE"),

    /**
     * Value returned by the SDK indicating that the maximum number of OTP entries has been reached
     */
    ERROR_MAX_OTP_REACHED("12", "ERROR_MAX_OTP_REACHED"),

    /**
     * Value returned by the SDK indicating that the OTP has expired.
     */
    ERROR_EXPIRED_OTP("13", "ERROR_EXPIRED_OTP"),

    /**
     * Value returned by the SDK indicating that the entered PIN is incorrect
     */
    ERROR_INVALID_PIN("14", "ERROR_INVALID_PIN"),
    /**
     * Value returned by the SDK indicating that the entered PIN is incorrect
     */
    AUTHENT_FAILED("14", "AUTHENT_FAILED"),

    /**
     * The appli uses same PIN as previous one
     */
    ERROR_HISTORIC_PIN("15", "ERROR_HISTORIC_PIN"),

    /**
     * The value returned by the SDK indicating, when parameter AutoEnroll is true,
     * that no profile was attributed to the stakeholder for the appli.
     */
    NO_PROFILE("16","NO_PROFILE"),
    /**
     * Value returned by the SDK indicating that the AutoEnroll is set to true and Menu choice is empty.
     */
    UNKNOWN_PROFILE("16","UNKNOWN_PROFILE"),


    /**
     * Value returned by the SDK indicating that a security check has failed
     */
    ERROR_SDK_INTEGRITY("81", "ERROR_SDK_INTEGRITY"),


    /**
     * Value returned by the SDK indicating that a security check has failed
     */
    IDS_PANIC("81", "IDS_PANIC"),

    /**
     * Value returned by the SDK indicating that an invalid method of the API was called
     */
    ERROR_METHOD_USED("82", "ERROR_METHOD_USED"),
    /**
     * Value returned by the SDK indicating that the provided Authentication method
     * does not match the expected identification.
     */
    INCOMPATIBLE_AUTHENT("86", "INCOMPATIBLE_AUTHENT"),

    /**
     * Value returned by the SDK indicating that the requested challenged action required a challenge
     * but none was provided.
     */
    MISSING_CHALLENGE("86", "MISSING_CHALLENGE"),


    /**
     * Value returned by the SDK indicating that authentication is required.
     */
    WARN_AUTH_REQUIRED("89", "WARN_AUTH_REQUIRED"),

    /**
     * Value returned by the SDK indicating that the TRC has expired
     */
    ERROR_SECURITY_TRC("90", "ERROR_SECURITY_TRC"),

    /**
     * This code is returned when a network error is detected if the SDK is unable to connect to the
     * server, for example if it losses its connection before the end of the request
     */
    ERROR_NETWORK("91", "ERROR_NETWORK"),

    /**
     * Value returned by the SDK indicating that the PIN has expired.
     */
    ERROR_PIN_EXPIRED("92", "ERROR_PIN_EXPIRED"),

    /**
     * Value returned by the SDK indicating that a server error has occurred.
     */
    ERROR_TRS_NOT_AVAILABLE("93", "ERROR_TRS_NOT_AVAILABLE"),

    /**
     * Value returned by the SDK indicating that a new version of the application
     * is required.
     */
    ERROR_CHECKVERSION_FORCE("94", "ERROR_CHECKVERSION_FORCE"),

    /**
     * Value returned by the SDK indicating that the backend is unavailable because
     * it is under maintenance.
     */
    ERROR_SERVER_MAINTENANCE("95", "ERROR_SERVER_MAINTENANCE"),

    /**
     * Value returned by the SDK indicating that the user has to reactivate its
     * subscription.
     */
    ERROR_LOCKED_STATUS("96", "ERROR_LOCKED_STATUS"),

    /**
     * Value returned by the SDK indicating that a server timeout has occurred.
     */
    ERROR_TIMEOUT("97", "ERROR_TIMEOUT"),

    /**
     * Value returned by the SDK indicating that the user has to reactivate its
     * subscription.
     */
    ERROR_REVOKED_STATUS("98", "ERROR_REVOKED_STATUS"),

    CHECK_SDK_REQUIRED("99", "CHECK_SDK_REQUIRED"),

    /**
     * Value return by fingerprint
     */
    AF_01_OS_TOO_OLD("AF_01", "OS_TOO_OLD"),


    AF_01_NOT_AVAILABLE("AF_01", "NOT_AVAILABLE"),


    AF_02_NOT_SECURED("AF_02", "NOT_SECURED"),


    AF_02_PERMISSION_NOT_GRANTED("AF_02", "PERMISSION_NOT_GRANTED"),


    AF_02_NO_FINGERPRINTS("AF_02", "NO_FINGERPRINTS"),


    AF_03_ALREADY_REGISTERED("AF_03", "ALREADY_REGISTERED"),


    AF_03_ALREADY_INITIALIZED("AF_03", "ALREADY_INITIALIZED"),


    AF_03_NOT_INITIALIZED("AF_03", "NOT_INITIALIZED"),


    AF_03_NOT_REGISTERED("AF_03", "NOT_REGISTERED"),


    AF_04_FINGERPRINT_AUTHENTICATION_FAILED("AF_04", "FINGERPRINT_AUTHENTICATION_FAILED"),


    /**
     * This code is returned when authentication with fingerprint failed due to the device, not the user
     * : e.g : battery level too low, duration too long and user too ...
     */
    AF_05_FINGERPRINT_AUTHENTICATION_ERROR("AF_05", "AUTHENTICATION_ERROR"),

    /**
     * This code is returned if you try to use a method which needs the initialization to be done before
     */
    AF_06_INIT_BEFORE("AF_06", "INIT_BEFORE"),

    /**
     * This code is returned if you try to use a method which needs to be called after the initialization
     */
    AF_07_NOT_INIT("AF_07", "NOT_INIT"),

    /**
     * If the client already started a fingerprint authentication process and forgot to call the stopListenning method
     * in the previous activity (Integration problem). It will be detected by the compatibility SDK.
     * The stopListenning method needs to be called by the client to release the fingerprint listener.
     */
    AF_09_ALREADY_LISTENING("AF_09", "ALREADY_LISTENING"),

    /**
     * The CompatSdk activation can throw this error if Param object is null
     */
    INVALID_PARAM("86", "INVALID_PARAM"),
    /**
     * The CompatSdk activation can throw this error when the appName Custom Data in Param object is invalid.
     */
    INVALID_APP_NAME_PARAM_IN_LIST("86", "INVALID_APP_NAME"),
    /**
     * The CompatSdk activation can throw this error when the certificate Custom Data in Param object is invalid.
     */
    INVALID_CERTIFICATE_PATH_PARAM_IN_LIST("86", "INVALID_CERT_PATH"),
    /**
     * The CompatSdk activation can throw this error when the server address Custom Data in Param object is invalid.
     */
    INVALID_SERVER_ADDRESS_PARAM_IN_LIST("86", "INVALID_SERVER_ADDRESS"),
    /**
     * The CompatSdk activation can throw this error when the maxNbPinTries Custom Data in Param object is invalid.
     */
    INVALID_SUPPORTED_PIN_PARAM_IN_LIST("86", "INVALID_SUPPORTED_PIN"),
    /**
     * The CompatSdk activation can throw this error when the certificate public key list Custom Data in Param object is invalid.
     */
    INVALID_CERTIFICATE_PK_HASH_LIST_PARAM_IN_LIST("86", "INVALID_CERT_PK_HASH_LIST"),


    /**
     * The CompatSdk activation can throw this error when the appName Custom Data in configuration is invalid.
     */
    INVALID_APP_NAME_PARAM_IN_FILE("11", "INVALID_APP_NAME"),
    /**
     * The CompatSdk activation can throw this error when the certificate Custom Data in configuration is invalid.
     */
    INVALID_CERTIFICATE_PATH_PARAM_IN_FILE("11", "INVALID_CERT_PATH"),
    /**
     * The CompatSdk activation can throw this error when the server address Custom Data in configuration is invalid.
     */
    INVALID_SERVER_ADDRESS_PARAM_IN_FILE("11", "INVALID_SERVER_ADDRESS"),
    /**
     * The CompatSdk activation can throw this error when the maxNbPinTries Custom Data in configuration is invalid.
     */
    INVALID_SUPPORTED_PIN_PARAM_IN_FILE("11", "INVALID_SUPPORTED_PIN"),
    /**
     * The CompatSdk activation can throw this error when the certificate public key list Custom Data in configuration is invalid.
     */
    INVALID_CERTIFICATE_PK_HASH_LIST_PARAM_IN_FILE("11", "INVALID_CERT_PK_HASH_LIST"),


    ERROR_MISSING_LIST("86", "ERROR_MISSING_LIST"),
    /**
     * Value returned by the SDK indicating that parameter is missing
     */
    MISSING_PARAM("86", "MISSING_PARAM"),

    /**
     * The CompatSdk activation can throw this error when the appName Custom Data in Param object is missing.
     */
    MISSING_APP_NAME_PARAM_IN_LIST("86", "MISSING_APP_NAME"),
    /**
     * The CompatSdk activation can throw this error when the certificate Custom Data in Param object is missing.
     */
    MISSING_CERTIFICATE_PATH_PARAM_IN_LIST("86", "MISSING_CERT_PATH"),
    /**
     * The CompatSdk activation can throw this error when both certificate custom data are missing in the Param object.
     */
    MISSING_CERTIFICATE_FILE_IN_LIST("86", "MISSING_CERT_FILE"),
    /**
     * The CompatSdk activation can throw this error when the server address Custom Data in Param object is missing.
     */
    MISSING_SERVER_ADDRESS_PARAM_IN_LIST("86", "MISSING_SERVER_ADDRESS"),
    /**
     * The CompatSdk activation can throw this error when the certificate public key list Custom Data in Param object is missing.
     */
    MISSING_CERTIFICATE_PK_HASH_LIST_PARAM_IN_LIST("86", "MISSING_CERT_PK_HASH_LIST"),


    /**
     * The CompatSdk activation can throw this error when the appName custom data in configuration is missing.
     */
    MISSING_APP_NAME_PARAM_IN_FILE("11", "MISSING_APP_NAME"),
    /**
     * The CompatSdk activation can throw this error when the certificate custom data in configuration is missing.
     */
    MISSING_CERTIFICATE_PATH_PARAM_IN_FILE("11", "MISSING_CERT_PATH"),
    /**
     * The CompatSdk activation can throw this error when both certificate custom data are missing in the configuration.
     */
    MISSING_CERTIFICATE_FILE_IN_FILE("11", "MISSING_CERT_FILE"),
    /**
     * The CompatSdk activation can throw this error when the server address custom data in configuration is missing.
     */
    MISSING_SERVER_ADDRESS_PARAM_IN_FILE("11", "MISSING_SERVER_ADDRESS"),
    /**
     * The CompatSdk activation can throw this error when the certificate public key list custom data in configuration is missing.
     */
    MISSING_CERTIFICATE_PK_HASH_LIST_PARAM_IN_FILE("11", "MISSING_CERT_PK_HASH_LIST"),


    /**
     * Value returned if the user don't set list when generating otp
     */
    INVALID_PARAM_MISSING_LIST("86", "MISSING_LIST"),

    /**
     * Value returned if the user don't set type when generating otp
     */
    INVALID_PARAM_MISSING_TYPE("86", "MISSING_TYPE"),


    /**
     * Value returned if the user set an unknown type when generating otp
     */

    INVALID_PARAM_UNKNOWN_TYPE("86", "UNKNOWN_TYPE"),

    /**
     * Value returned if the user set an invalid type when generating otp
     */
    INVALID_PARAM_INVALID_TYPE("86", "INVALID_TYPE"),

    /**
     * Value returned if the user set an invalid callback when generating otp
     */
    INVALID_PARAM_INVALID_CALLBACKS("86", "INVALID_CALLBACKS"),

    /**
     * Value returned if the user don't set callback when generating otp
     */
    INVALID_PARAM_MISSING_CALLBACKS("86", "MISSING_CALLBACKS"),

    /**
     * Value returned if the user don't set the transactionID when generating otp
     */
    INVALID_PARAM_MISSING_TRANSACTION_ID("86", "MISSING_TRANSACTION_ID"),

    /**
     * Value returned if the user set an invalid transactionID when generating otp
     */
    INVALID_PARAM_INVALID_TRANSACTION_ID("86", "INVALID_TRANSACTION_ID"),

    /**
     * Value returned if the user set an invalid force parameter when generating otp
     */
    INVALID_PARAM_INVALID_FORCE("86", "INVALID_FORCE"),


    /**
     * Technical error
     */
    ERROR_TECHNICAL("99", "ERROR_TECHNICAL");


    private String value;
    private String tag;




    CodeErrorHighLevel(String value, String tag) {
        this.value = value;
        this.tag = tag;

    }

    public final String getTag() {
        return tag;
    }

    public final String getValue() {
        return value;
    }


    public final void setTag(String tag) {
        this.tag = tag;
    }



}
