/*
 * Loads configuration from a properties file in the app assets' "properties" folder and turns it
 * into a ConfigurationData. getProperties reads the file and, when the file asks for it, swaps in
 * a second properties file from internal storage. It then calls the private parser last, which
 * checks each known key, confirms that the named certificate asset can be opened and requires four
 * keys to be present. Both methods open a diagnostic stack entry and close it in finally with a
 * success flag and the log text built so far. Failures surface as HighLevelException carrying a
 * specific error code.
 */
package com.alremex.bfi.wta.protocol.common;

import android.content.Context;
import android.content.res.Resources;

import com.alremex.bfi.sea.authentication.SeaAuthFacade;
import com.alremex.bfi.wta.protocol.codeError.CodeErrorHighLevel;
import com.alremex.bfi.wta.protocol.exceptions.HighLevelException;
import com.alremex.a.a.diag.DiagtoolReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Set;

/**
 * Class used to Read Configuration file.
 */
public class ConfReader {
    // property keys of Config File
    private static final String PROPERTY_APP_NAME = "appName";
    private static final String PROPERTY_CERTIFICATES_PUBLIC_KEY_HASH_LIST = "certificatesPublicKeyHashList";
    private static final String PROPERTY_SERVER_ADDRESS = "serverAddress";
    private static final String PROPERTY_SERVER_CERTIFICATE_PATH = "serverCertificatePath";
    private static final String PROPERTY_SUPPORTED_PIN = "supportedPin";

    /**
     * Used to open assets and to find the app's internal files directory.
     */
    private Context context;
    private SeaAuthFacade wrapperSea;

    public ConfReader(Context context, SeaAuthFacade sea) {
        this.context = context;
        this.wrapperSea = sea;
    }

    /**
     * Get configuration data from a Properties entry.
     *
     * @param properties : Previous initialized Properties object
     * @return the ConfigurationData associated to this configuration file
     */
    private ConfigurationData getConfigurationDataFromProperties(Properties properties) throws HighLevelException {
        // The id is passed to endStack in finally, so the entry is closed on every exit, including
        // throws.
        int diagId = DiagtoolReporter.startStack("getConfigurationDataFromProperties", "_HLTA");
        ConfigurationData confData;
        // Starts true and is set to false only by the catch blocks.
        boolean success = true;
        String logs = "";

        String appName = null;
        String urlServer = null;
        String certificate = null;
        // Defaults to true when the key is absent, because supportedPin is not among the required
        // keys.
        boolean supportedPin = true;
        String certificatesPublicKeyHashList = null;

        try {
            // Keys come from an unordered set, so when several values are bad, which error is
            // thrown depends on iteration order; unrecognised keys fall to default and are
            // ignored.
            Set<String> keys = properties.stringPropertyNames();
            for (String key : keys) {
                String value = properties.getProperty(key);

                switch (key) {
                    case PROPERTY_APP_NAME: {
                        if (value != null && !value.isEmpty()) {
                            logs += " - appName: " + value;
                            appName = value;
                        } else {
                            throw new HighLevelException(CodeErrorHighLevel.INVALID_APP_NAME_PARAM_IN_FILE);
                        }
                        break;
                    }
                    case PROPERTY_SERVER_CERTIFICATE_PATH: {
                        if (value == null || value.isEmpty()) {
                            throw new HighLevelException(CodeErrorHighLevel.INVALID_CERTIFICATE_PATH_PARAM_IN_FILE);
                        } else {
                            // Opening and at once closing the asset proves the certificate file
                            // exists; a missing file throws IOException, which the handler below
                            // maps to MISSING_CERTIFICATE_FILE_IN_FILE.
                            context.getAssets().open("properties/" + value).close();
                            logs += " serverCertificatePath: " + value;
                            certificate = value;
                        }
                        break;
                    }
                    case PROPERTY_SERVER_ADDRESS: {
                        if (value == null || value.isEmpty() || !value.startsWith("http")) {
                            throw new HighLevelException(CodeErrorHighLevel.INVALID_SERVER_ADDRESS_PARAM_IN_FILE);
                        } else {
                            logs += " - serverAddress: " + value;
                            urlServer = value;
                        }
                        break;
                    }
                    case PROPERTY_SUPPORTED_PIN: {
                        // Words are compared ignoring case and digits exactly: "NO" gives false,
                        // "" or "YES" gives true, "2" throws.
                        if ("false".equalsIgnoreCase(value) || "no".equalsIgnoreCase(value) || "0".equals(value)) {
                            supportedPin = false;
                        } else if (value.isEmpty() || "yes".equalsIgnoreCase(value) || "1".equals(value) || "true".equalsIgnoreCase(value)) {
                            supportedPin = true;
                        } else {
                            throw new HighLevelException(CodeErrorHighLevel.INVALID_SUPPORTED_PIN_PARAM_IN_FILE);
                        }
                        logs += " - supportedPin: " + supportedPin;
                        break;
                    }
                    case PROPERTY_CERTIFICATES_PUBLIC_KEY_HASH_LIST: {
                        if (value != null && !value.isEmpty()) {
                            logs += " - certificatesPublicKeyHashList: " + value;
                            certificatesPublicKeyHashList = value;
                        } else {
                            throw new HighLevelException(CodeErrorHighLevel.INVALID_CERTIFICATE_PK_HASH_LIST_PARAM_IN_FILE);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }

            // Checked in this order, so only the first missing key is reported.
            if (appName == null) {
                throw new HighLevelException(CodeErrorHighLevel.MISSING_APP_NAME_PARAM_IN_FILE);
            } else if (urlServer == null) {
                throw new HighLevelException(CodeErrorHighLevel.MISSING_SERVER_ADDRESS_PARAM_IN_FILE);
            } else if (certificate == null) {
                throw new HighLevelException(CodeErrorHighLevel.MISSING_CERTIFICATE_PATH_PARAM_IN_FILE);
            } else if (certificatesPublicKeyHashList == null){
                throw new HighLevelException(CodeErrorHighLevel.MISSING_CERTIFICATE_PK_HASH_LIST_PARAM_IN_FILE);
            }

            confData = new ConfigurationData(appName, urlServer, certificate, supportedPin, certificatesPublicKeyHashList);
        } catch (IOException e) {
            success = false;
            throw new HighLevelException(CodeErrorHighLevel.MISSING_CERTIFICATE_FILE_IN_FILE);
        } catch (Throwable t) {
            success = false;
            // The HighLevelException is rethrown unchanged after marking failure, so its specific
            // code reaches the caller.
            throw t;
        } finally {
            DiagtoolReporter.endStack(diagId, success, logs);
        }
        return confData;
    }

    /**
     * Load configuration data from a properties file of the assets.
     *
     * @param fileName : name of the configuration file in the assets "properties" folder
     * @return the ConfigurationData if available
     */
    public ConfigurationData getProperties(final String fileName) throws HighLevelException {
        int diagId = DiagtoolReporter.startStack("getProperties", "_HLTA");
        // stays false until the configuration file is loaded
        boolean success = false;
        String logs = "";
        ConfigurationData confData;

        Properties properties;
        try {
            // A missing asset throws IOException and ends in ERROR_MISSING_CONFIG_FILE.
            InputStream is = context.getAssets().open("properties/" + fileName);
            logs = " - File: " + fileName;
            if (is == null) {
                throw new HighLevelException(CodeErrorHighLevel.ERROR_INVALID_CONFIG_FILE);
            }

            properties = new Properties();
            properties.load(is);
            is.close();

            logs += ", loaded";

            // Boolean.parseBoolean gives true only for "true" in any case; absent or other values
            // mean the asset file itself is parsed.
            String usingInternalProperties = properties.getProperty("internalStorage");
            boolean internalStorage = Boolean.parseBoolean(usingInternalProperties);

            logs += " - Internal: " + internalStorage;

            // the loaded file may redirect to a file on the app's internal storage
            if (internalStorage) {
                // The file name is the "file" value plus a suffix, so file=user reads
                // <filesDir>/user.properties.
                String file = properties.getProperty("file") + ".properties";

                String internalPath = context.getFilesDir() + "/" + file;
                File internalConf = new File(internalPath);

                // A missing internal file throws FileNotFoundException, an IOException handled
                // below.
                FileInputStream fis = new FileInputStream(internalConf);
                logs += " - Internal file: " + file;

                // The internal file fully replaces the asset's entries; nothing from the asset is
                // merged in.
                properties = new Properties();
                try {
                    properties.load(fis);
                } finally {
                    fis.close();
                }
                logs += ", loaded";
            }

            // errors raised while reading the loaded properties are reported as a successful load
            success = true;
            // A HighLevelException from the parser is not caught by the catch below, so it reaches
            // the caller with its own code.
            confData = getConfigurationDataFromProperties(properties);
        } catch (Resources.NotFoundException | IOException e) {
            logs += " - Error: " + e.getMessage();
            // Resource and I/O failures collapse into one code; the underlying message survives
            // only in the logs.
            throw new HighLevelException(CodeErrorHighLevel.ERROR_MISSING_CONFIG_FILE);
        } finally {
            DiagtoolReporter.endStack(diagId, success, logs);
        }
        return confData;
    }
}
