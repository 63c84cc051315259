/*
 * Turns error information into enum constants for the protocol layer. The three string lookups
 * scan an error enum for the constant whose value equals the given code. The exception mapper
 * walks an ordered chain of instanceof tests and returns the first match. Any IOException that
 * nothing earlier claims has its message read as an HTTP status code by the private helper. The
 * class keeps no state, so calls can be made in any order on any instance, and uniformCode
 * separately pads one-digit codes to two characters.
 */
package com.alremex.bfi.wta.protocol.codeError;

import android.os.Build;

/**
 * Has no fields and no constructor logic, so every instance behaves the same and can be shared
 * freely.
 */
public class CodeErrorGetter {

    /** Methods **/

    /** High & Low level errors **/

    public CodeErrorHighLevel getErrorCodeHigh(String code) {
        // Linear scan over every constant, returning the first whose value equals the code; a code
        // that matches nothing yields null, which callers must check before use.
        for (CodeErrorHighLevel e : CodeErrorHighLevel.values())
            if (e.getValue().equals(code))
                return e;
        return null;
    }

    public CodeErrorLowLevel getErrorCodeLow(String code) {
        // Same scan-and-compare lookup as the high-level one but over the low-level constants; an
        // unknown code returns null rather than a default constant.
        for (CodeErrorLowLevel e : CodeErrorLowLevel.values())
            if (e.getValue().equals(code))
                return e;
        return null;
    }

    public CodeErrorServer getErrorCodeServer(String code) {
        // Same lookup over the server constants; if two constants shared a value, the one declared
        // first would win.
        for (CodeErrorServer e : CodeErrorServer.values())
            if (e.getValue().equals(code))
                return e;
        return null;
    }

    /** Network errors **/

    public CodeErrorNetwork getLabelErrorNetwork(Exception error) {
        // Test exception
        if (error == null) {
            // A null error is treated like any unrecognised failure and gets the generic network
            // constant.
            return CodeErrorNetwork.ERROR_NETWORK;
        }

        // AccessControlException is a subclass of SecurityException, so it must be tested before
        // the SecurityException check near the end or it would map to SECURITY_VIOLATION.
        if (error instanceof java.security.AccessControlException) {
            return CodeErrorNetwork.ACCESS_CONTROL;
        }

        // The version test comes first and && short-circuits, so the instanceof against this API
        // 26 class is only evaluated on Android O or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && error instanceof java.nio.file.AccessDeniedException) {
            return CodeErrorNetwork.ACCESS_DENIED;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && error instanceof android.app.AuthenticationRequiredException) {
            return CodeErrorNetwork.AUTHENT_REQUIRED;
        }

        // BindException, ConnectException and NoRouteToHostException all extend SocketException,
        // so each must come before the SocketException test below or it would collapse into
        // SOCKET_FAILED.
        if (error instanceof java.net.BindException) {
            return CodeErrorNetwork.BIND_FAILED;
        }

        if (error instanceof java.security.cert.CertPathBuilderException) {
            return CodeErrorNetwork.CERT_PATH_ERROR_BUILD;
        }

        if (error instanceof java.security.cert.CertPathValidatorException) {
            return CodeErrorNetwork.CERT_PATH_ERROR_VALIDATION;
        }

        if (error instanceof java.security.cert.CertificateEncodingException) {
            return CodeErrorNetwork.CERT_ERROR_ENCODING;
        }

        if (error instanceof java.security.cert.CertificateExpiredException) {
            return CodeErrorNetwork.CERT_EXPIRED;
        }

        if (error instanceof java.security.cert.CertificateNotYetValidException) {
            return CodeErrorNetwork.CERT_INVALID;
        }

        if (error instanceof java.security.cert.CertificateParsingException) {
            return CodeErrorNetwork.CERT_ERROR_PARSING;
        }

        if (error instanceof java.security.cert.CertificateRevokedException) {
            return CodeErrorNetwork.CERT_REVOKED;
        }

        if (error instanceof java.net.ConnectException) {
            return CodeErrorNetwork.CONNECT_FAILED;
        }

        if (error instanceof android.media.DeniedByServerException) {
            return CodeErrorNetwork.DENIED_BY_SERVER;
        }

        if (error instanceof java.io.FileNotFoundException) {
            return CodeErrorNetwork.FILE_NOT_FOUND;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && error instanceof java.nio.file.FileSystemLoopException) {
            return CodeErrorNetwork.FILE_SYSTEM_LOOP;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && error instanceof java.nio.file.FileSystemNotFoundException) {
            return CodeErrorNetwork.FILE_SYSTEM_NOT_FOUND;
        }

        if (error instanceof java.net.HttpRetryException) {
            return CodeErrorNetwork.HTTP_RETRY;
        }

        if (error instanceof java.net.NoRouteToHostException) {
            return CodeErrorNetwork.NO_ROUTE_TO_HOST;
        }

        if (error instanceof java.text.ParseException) {
            return CodeErrorNetwork.URL_PARSING_FAILED;
        }

        if (error instanceof java.net.ProtocolException) {
            return CodeErrorNetwork.PROTOCOL_FAILED;
        }

        // SSLProtocolException extends SSLException, so it has to be tested before the general
        // SSLException check.
        if (error instanceof javax.net.ssl.SSLProtocolException) {
            return CodeErrorNetwork.SSL_PROTOCOL_FAILED;
        }

        // SocketTimeoutException and UnknownHostException are IOExceptions; testing them here
        // keeps them out of the HTTP message parsing at the end.
        if (error instanceof java.net.SocketTimeoutException) {
            return CodeErrorNetwork.SOCKET_TIMEOUT;
        }

        if (error instanceof java.net.UnknownHostException) {
            return CodeErrorNetwork.NO_NETWORK;
        }

        if (error instanceof java.net.UnknownServiceException) {
            return CodeErrorNetwork.UNKNOWN_SERVICE;
        }

        if (error instanceof java.nio.channels.UnresolvedAddressException) {
            return CodeErrorNetwork.UNRESOLVED_ADDRESS;
        }

        if (error instanceof java.util.concurrent.TimeoutException) {
            return CodeErrorNetwork.TIMEOUT;
        }

        // SSLPeerUnverifiedException is also an SSLException, so this test must stay above the
        // SSL_FAILED check to keep its own constant.
        if (error instanceof javax.net.ssl.SSLPeerUnverifiedException) {
            return CodeErrorNetwork.CERTIFICATE_PINNING;
        }

        // EOFException extends IOException, so without this earlier test it would reach the
        // message-based HTTP mapping.
        if (error instanceof java.io.EOFException) {
            return CodeErrorNetwork.NO_SERVER;
        }

        if (error instanceof android.os.NetworkOnMainThreadException) {
            return CodeErrorNetwork.NETWORK_MAIN_THREAD;
        }

        // Catches the SSL failures not claimed above, for example an SSLHandshakeException maps to
        // SSL_FAILED.
        if (error instanceof javax.net.ssl.SSLException) {
            return CodeErrorNetwork.SSL_FAILED;
        }

        if (error instanceof javax.security.cert.CertificateException) {
            return CodeErrorNetwork.CERT_FAILED;
        }

        if (error instanceof java.net.SocketException) {
            return CodeErrorNetwork.SOCKET_FAILED;
        }

        // FileSystemException is the parent of AccessDeniedException and FileSystemLoopException,
        // so those earlier checks take priority and only other file-system subclasses land here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && error instanceof  java.nio.file.FileSystemException) {
            return CodeErrorNetwork.FILE_SYSTEM_FAILED;
        }

        if (error instanceof java.lang.SecurityException) {
            return CodeErrorNetwork.SECURITY_VIOLATION;
        }

        // Every IOException not matched above is assumed to carry a status code as its message,
        // e.g. an IOException with message "503" maps to HTTP_503.
        if (error instanceof java.io.IOException) {
            return getHTTPError(error.getMessage());
        }

        // Errors outside the IOException tree with no specific test, such as an
        // IllegalStateException, end here.
        return CodeErrorNetwork.ERROR_NETWORK;
    }

    private CodeErrorNetwork getHTTPError(String code) {
        // An IOException may carry no message
        if (code == null) {
            // The guard is required because a switch on a null String throws NullPointerException.
            return CodeErrorNetwork.ERROR_NETWORK;
        }
        // Matching is exact, so "404" maps to HTTP_404 while " 404" or "HTTP 404" fall to the
        // default.
        switch (code) {
            case "400": return CodeErrorNetwork.HTTP_400;
            case "401": return CodeErrorNetwork.HTTP_401;
            case "402": return CodeErrorNetwork.HTTP_402;
            case "403": return CodeErrorNetwork.HTTP_403;
            case "404": return CodeErrorNetwork.HTTP_404;
            case "405": return CodeErrorNetwork.HTTP_405;
            case "406": return CodeErrorNetwork.HTTP_406;
            case "407": return CodeErrorNetwork.HTTP_407;
            case "Too many follow-up requests: 21": return CodeErrorNetwork.HTTP_408;
            case "409": return CodeErrorNetwork.HTTP_409;
            case "410": return CodeErrorNetwork.HTTP_410;
            case "411": return CodeErrorNetwork.HTTP_411;
            case "412": return CodeErrorNetwork.HTTP_412;
            case "413": return CodeErrorNetwork.HTTP_413;
            case "414": return CodeErrorNetwork.HTTP_414;
            case "415": return CodeErrorNetwork.HTTP_415;
            case "416": return CodeErrorNetwork.HTTP_416;
            case "417": return CodeErrorNetwork.HTTP_417;
            case "418": return CodeErrorNetwork.HTTP_418;
            case "421": return CodeErrorNetwork.HTTP_421;
            case "422": return CodeErrorNetwork.HTTP_422;
            case "423": return CodeErrorNetwork.HTTP_423;
            case "424": return CodeErrorNetwork.HTTP_424;
            case "425": return CodeErrorNetwork.HTTP_425;
            case "426": return CodeErrorNetwork.HTTP_426;
            case "428": return CodeErrorNetwork.HTTP_428;
            case "429": return CodeErrorNetwork.HTTP_429;
            case "431": return CodeErrorNetwork.HTTP_431;
            case "444": return CodeErrorNetwork.HTTP_444;
            case "449": return CodeErrorNetwork.HTTP_449;
            case "450": return CodeErrorNetwork.HTTP_450;
            case "451": return CodeErrorNetwork.HTTP_451;
            case "456": return CodeErrorNetwork.HTTP_456;
            case "495": return CodeErrorNetwork.HTTP_495;
            case "496": return CodeErrorNetwork.HTTP_496;
            case "497": return CodeErrorNetwork.HTTP_497;
            case "499": return CodeErrorNetwork.HTTP_499;
            case "500": return CodeErrorNetwork.HTTP_500;
            case "501": return CodeErrorNetwork.HTTP_501;
            case "502": return CodeErrorNetwork.HTTP_502;
            case "503": return CodeErrorNetwork.HTTP_503;
            case "504": return CodeErrorNetwork.HTTP_504;
            case "505": return CodeErrorNetwork.HTTP_505;
            case "506": return CodeErrorNetwork.HTTP_506;
            case "507": return CodeErrorNetwork.HTTP_507;
            case "508": return CodeErrorNetwork.HTTP_508;
            case "509": return CodeErrorNetwork.HTTP_509;
            case "510": return CodeErrorNetwork.HTTP_510;
            case "511": return CodeErrorNetwork.HTTP_511;
            case "520": return CodeErrorNetwork.HTTP_520;
            case "521": return CodeErrorNetwork.HTTP_521;
            case "522": return CodeErrorNetwork.HTTP_522;
            case "523": return CodeErrorNetwork.HTTP_523;
            case "524": return CodeErrorNetwork.HTTP_524;
            case "525": return CodeErrorNetwork.HTTP_525;
            case "526": return CodeErrorNetwork.HTTP_526;
            case "527": return CodeErrorNetwork.HTTP_527;
            // Any message not listed, including valid statuses like 419 or 430, becomes the
            // generic network constant.
            default: return CodeErrorNetwork.ERROR_NETWORK;
        }
    }

    public String uniformCode(String code) {
        // Pads a single character with a leading zero, e.g. "5" becomes "05"; "12" and the empty
        // string come back unchanged, and a null code throws NullPointerException.
        if (code.length() == 1) {
            return "0"+code;
        }
        return code;
    }

}
