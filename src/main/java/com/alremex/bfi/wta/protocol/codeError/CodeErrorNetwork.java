package com.alremex.bfi.wta.protocol.codeError;

/**
 * This is the list of error codes that you can receive in SDK. They're actually exceptions thrown
 * by the internal network client (httpClient). Thus, these errors codes only appear when a network
 * issue occurs
 */
public enum CodeErrorNetwork {
    /**
     * The SDK will throw a certificate pinning exception if the pinning validation has failed, you
     * should check all your certificates or your certificate pinning method
     */
    CERTIFICATE_PINNING("CERTIFICATE_PINNING", "Certificate pinning failed"),
    /**
     * An HTTP error has been detected.
     * <p>
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_400("HTTP_400", "400 - Bad request"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_401("HTTP_401", "401 - Unauthorized"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_402("HTTP_402", "402 - Payment Required"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_403("HTTP_403", "403 - Forbidden"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_404("HTTP_404", "404 - Not Found"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_405("HTTP_405", "405 - Method Not Allowed"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_406("HTTP_406", "406 - Not Acceptable"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_407("HTTP_407", "407 - Proxy Authentication Required"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_408("HTTP_408", "408 - Request Time-out"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_409("HTTP_409", "409 - Conflict"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_410("HTTP_410", "410 - Gone"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_411("HTTP_411", "411 - Length Required"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_412("HTTP_412", "412 - Precondition Failed"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_413("HTTP_413", "413 - Request Entity Too Large"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_414("HTTP_414", "414 - Request-URI Too Long"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_415("HTTP_415", "415 - Unsupported Media Type"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_416("HTTP_416", "416 - Requested range unsatisfiable"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_417("HTTP_417", "417 - Expectation failed"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_418("HTTP_418", "418 - I’m a teapot"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_421("HTTP_421", "421 - Bad mapping / Misdirected Request"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_422("HTTP_422", "422 - Unprocessable entity"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_423("HTTP_423", "423 - Locked"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_424("HTTP_424", "424 - Method failure"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_425("HTTP_425", "425 - Unordered Collection"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_426("HTTP_426", "426 - Upgrade Required"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_428("HTTP_428", "428 - Precondition Required"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_429("HTTP_429", "429 - Too Many Requests"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_431("HTTP_431", "431 - Request Header Fields Too Large"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_444("HTTP_444", "444 - No Response"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_449("HTTP_449", "449 - Retry With"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_450("HTTP_450", "450 - Blocked by Windows Parental Controls"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_451("HTTP_451", "451 - Unavailable For Legal Reasons"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_456("HTTP_456", "456 - Unrecoverable Error"),
    /**
     * This error should never happen with a server that doesn't use a self signed certificate. If
     * it happens, there's something wrong with your certificate, you should either contact your
     * supervisor or check your certificate
     */
    HTTP_495("HTTP_495", "495 - SSL Certificate Error"),
    /**
     * This error should never happen with a server that doesn't use a self signed certificate or
     * with mutual ssl. If it happens, there's something wrong with your certificate, you should
     * either contact your supervisor or check your certificate
     */
    HTTP_496("HTTP_496", "496 - SSL Certificate Required"),
    /**
     * You used HTTP instead of HTTPS or the other way. Please also verify that you're using the
     * correct port
     */
    HTTP_497("HTTP_497", "497 - HTTP Request Sent to HTTPS Port"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_499("HTTP_499", "499 - Client Closed Request"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_500("HTTP_500", "500 - Internal Server Error"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_501("HTTP_501", "501 - Not Implemented"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_502("HTTP_502", "502 - Bad Gateway ou Proxy Error"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_503("HTTP_503", "503 -  Service Unavailable"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_504("HTTP_504", "504 - Gateway Time-out"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_505("HTTP_505", "505 - HTTP Version not supported"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_506("HTTP_506", "506 - Variant Also Negotiates"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_507("HTTP_507", "507 - Insufficient storage"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_508("HTTP_508", "508 - Loop detected"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_509("HTTP_509", "509 - Bandwidth Limit Exceeded"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_510("HTTP_510", "510 - Not extended"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_511("HTTP_511", "511 - Network authentication required"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_520("HTTP_520", "520 - Unknown Error"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_521("HTTP_521", "521 - Web Server Is Down"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_522("HTTP_522", "522 - Connection Timed Out"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_523("HTTP_523", "523 - Origin Is Unreachable"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_524("HTTP_524", "524 - A Timeout Occurred"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_525("HTTP_525", "525 - SSL Handshake Failed"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_526("HTTP_526", "526 - Invalid SSL Certificate"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_527("HTTP_527", "527 - Railgun Error"),
    /**
     * This error is thrown if a java security is detected (for example when you use an
     * unauthorized method). Please contact your supervisor for more information
     */
    ACCESS_CONTROL("ACCESS_CONTROL", "AccessControlException"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    ACCESS_DENIED("ACCESS_DENIED", "AccessDeniedException"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    AUTHENT_REQUIRED("AUTHENT_REQUIRED", "AuthenticationRequiredException"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    BIND_FAILED("BIND_FAILED", "BindException"),
    /**
     * If it happens, you should either contact your supervisor or check your certificate
     */
    CERT_PATH_ERROR_BUILD("CERT_PATH_ERROR_BUILD", "CertPathBuilderException"),
    /**
     * If it happens, you should either contact your supervisor or check your certificate
     */
    CERT_PATH_ERROR_VALIDATION("CERT_PATH_ERROR_VALIDATION", "CertPathValidatorException"),
    /**
     * If it happens, you should either contact your supervisor or check your certificate
     */
    CERT_ERROR_ENCODING("CERT_ERROR_ENCODING", "CertificateEncodingException"),
    /**
     * If it happens, you should either contact your supervisor or check your certificate
     */
    CERT_FAILED("CERT_FAILED", "CertificateException"),
    /**
     * If it happens, you should either contact your supervisor or check your certificate
     */
    CERT_EXPIRED("CERT_EXPIRED", "CertificateExpiredException"),
    /**
     * If it happens, you should either contact your supervisor or check your certificate
     */
    CERT_INVALID("CERT_INVALID", "CertificateNotYetValidException"),
    /**
     * If it happens, you should either contact your supervisor or check your certificate
     */
    CERT_ERROR_PARSING("CERT_ERROR_PARSING", "CertificateParsingException"),
    /**
     * If it happens, you should either contact your supervisor or check your certificate
     */
    CERT_REVOKED("CERT_REVOKED", "CertificateRevokedException"),
    /**
     * This error should never happen if your network works well. Please contact your supervisor for
     * more information
     */
    CONNECT_FAILED("CONNECT_FAILED", "ConnectException"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    DENIED_BY_SERVER("DENIED_BY_SERVER", "DeniedByServerException"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    FILE_NOT_FOUND("FILE_NOT_FOUND", "FileNotFoundException"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    FILE_SYSTEM_FAILED("FILE_SYSTEM_FAILED", "FileSystemException"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    FILE_SYSTEM_LOOP("FILE_SYSTEM_LOOP", "FileSystemLoopException"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    FILE_SYSTEM_NOT_FOUND("FILE_SYSTEM_NOT_FOUND", "FileSystemNotFoundException"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    HTTP_RETRY("HTTP_RETRY", "HttpRetryException"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    NO_ROUTE_TO_HOST("NO_ROUTE_TO_HOST", "NoRouteToHostException"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    URL_PARSING_FAILED("URL_PARSING_FAILED", "ParseException"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    PROTOCOL_FAILED("PROTOCOL_FAILED", "ProtocolException"),
    /**
     * This error should never happen if your certificate match. Please contact your supervisor for
     * more information
     */
    SSL_FAILED("SSL_FAILED", "SSLException"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    SSL_PROTOCOL_FAILED("SSL_PROTOCOL_FAILED", "SSLProtocolException"),
    /**
     * This error is thrown if a java security is detected (for example when you use an
     * unauthorized method). Please contact your supervisor for more information
     */
    SECURITY_VIOLATION("SECURITY_VIOLATION", "SecurityException"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    SOCKET_FAILED("SOCKET_FAILED", "SocketException"),
    /**
     * This error can commonly happen on 3g / 4g network. If it happens, it means than the SDK has
     * not received data in time. However, it doesn't mean that the server has not received
     * the data nor that it has processed it. Thus, you should try to synchronize
     * to check if the server has actually received it
     */
    SOCKET_TIMEOUT("SOCKET_TIMEOUT", "SocketTimeoutException"),
    /**
     * This error is thrown when the SDK is unable to reach the server. This means that you're
     * offline and you should try again when you're back online
     */
    NO_NETWORK("NO_NETWORK", "UnknownHostException"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    UNKNOWN_SERVICE("UNKNOWN_SERVICE", "UnknownServiceException"),
    /**
     * This error should never happen. Please contact your supervisor for more information
     */
    UNRESOLVED_ADDRESS("UNRESOLVED_ADDRESS", "UnresolvedAddressException"),
    /**
     * The request has timeout (ie the server has received your request but has not answered yet)
     */
    TIMEOUT("TIMEOUT", "TimeoutException"),
    /**
     * The connection to the server ended unexpectedly
     */
    NO_SERVER("NO_SERVER", "EOFException"),
    /**
     * Calling request on main thread is not allowed
     */
    NETWORK_MAIN_THREAD("NETWORK_MAIN_THREAD", "NetworkOnMainThreadException"),
    /**
     * A network error has occured, this is an unknown error where you do not know what happened
     */
    ERROR_NETWORK("ERROR_NETWORK", "Unknow network error");




    /**
     * Holds the same text as the constant's own name in every entry, for example "HTTP_404" for
     * HTTP_404, so getLabel() and name() give the same result today. A new constant whose label
     * differs from its name would make the two diverge, and code relying on either would then see
     * different values.
     */
    private String label;
    /**
     * Holds one of three kinds of text. HTTP entries use the status number, a dash and a reason
     * phrase, as in "404 - Not Found". Exception entries use a bare exception class name without a
     * package, as in "SocketTimeoutException" for SOCKET_TIMEOUT. CERTIFICATE_PINNING and
     * ERROR_NETWORK use free text. Every diagtool value in the list is distinct, so each one
     * identifies a single constant.
     */
    private String diagtool;

    /**
     * Runs once per constant when the enum class is initialised, and enum constructors are
     * implicitly private, so the only values these fields ever take are the literals in the
     * constant list. Nothing here checks for null or empty text; every shown constant passes two
     * non-empty literals. The fields are assigned only here and nothing shown reassigns them, so
     * each constant keeps its pair for the life of the class. Declaration order fixes ordinal()
     * and compareTo(), so inserting or moving a constant renumbers every constant after it.
     */
    CodeErrorNetwork(String label, String diagtool) {
        this.label = label;
        this.diagtool = diagtool;
    }

    /**
     * Returns the diagnostic text, such as "403 - Forbidden" for HTTP_403 or "EOFException" for
     * NO_SERVER. Declared final so that a constant given its own class body cannot override it and
     * report different text from the value passed to the constructor.
     */
    public final String getDiagtool() {
        return diagtool;
    }

    /**
     * Returns the code text, which matches the constant's name for every shown entry, such as
     * "SOCKET_TIMEOUT". Declared final for the same reason as getDiagtool(), so a
     * constant-specific body cannot change what is reported.
     */
    public final String getLabel() {
        return label;
    }
}
