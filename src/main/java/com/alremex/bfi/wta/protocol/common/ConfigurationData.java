package com.alremex.bfi.wta.protocol.common;

/**
 * Class of Object representing the configuration's data.
 */
public class ConfigurationData {

    /**
     * When built by ConfReader, the four strings are non-empty, certificate is a path relative to
     * the assets "properties" folder and urlServer starts with "http". The setters enforce none of
     * this.
     */
    private String appName;
    private String urlServer;
    private String certificate;
    private boolean supportedPin;
    private String certificatesPublicKeyHashList;

    /**
     * Full constructor.
     *
     * @param appName the application name
     * @param urlServer the url of server
     * @param certificate the path of the server certificate
     * @param supportedPin if the device supports Pin
     * @param certificatesPublicKeyHashList the list of public key hashes of the certificates
     */
    public ConfigurationData(String appName, String urlServer, String certificate, boolean supportedPin, String certificatesPublicKeyHashList) {
        this.appName = appName;
        this.urlServer = urlServer;
        this.certificate = certificate;
        this.supportedPin = supportedPin;
        this.certificatesPublicKeyHashList = certificatesPublicKeyHashList;
    }

    /**
     * Getter of appName.
     *
     * @return The value of appName
     */
    public String getAppName() {
        return appName;
    }

    /**
     * Getter of certificate.
     *
     * @return The value of certificate
     */
    public String getCertificate() {
        return certificate;
    }

    /**
     * Returns the value exactly as read from the configuration file, as one string.
     */
    public String getCertificatesPublicKeyHashList() {
        return certificatesPublicKeyHashList;
    }

    /**
     * Getter of urlServer.
     *
     * @return The value of urlServer
     */
    public String getUrlServer() {
        return urlServer;
    }

    /**
     * Getter of isSupportedPin.
     *
     * @return the value of supportedPin
     */
    public boolean isSupportedPin() {
        return supportedPin;
    }

    /**
     * Setter of appName.
     *
     * @param appName The value to set
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Setter of certificate.
     *
     * @param certificate The value to set
     */
    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public void setCertificatesPublicKeyHashList(String certificatesPublicKeyHashList) {
        // does not change the stored hash list
    }

    /**
     * Setter of isSupportedPin.
     *
     * @param supportedPin The value to set
     */
    public void setSupportedPin(boolean supportedPin) {
        this.supportedPin = supportedPin;
    }

    /**
     * Setter of urlServer.
     *
     * @param urlServer The value to set
     */
    public void setUrlServer(String urlServer) {
        this.urlServer = urlServer;
    }

    /**
     * toString method.
     *
     * @return a human readable representation of this class
     */
    @Override
    public String toString() {
        // Includes every field, the server address and hash list among them. A null field prints
        // as null inside the quotes.
        return "appName: \"" + appName + "\", " +
               "urlServer: \"" + urlServer + "\", " +
               "certificate: \"" + certificate + "\", " +
               "supportedPin: \"" + supportedPin + "\", " +
               "certificatesPublicKeyHashList: \"" + certificatesPublicKeyHashList + "\"";
    }
}
