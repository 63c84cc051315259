package com.ixvilio.app.android.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixvilio.app.android.Classes.Environment;
import com.ixvilio.app.android.utils.EnvironmentProperties;
import com.ixvilio.app.android.utils.JsonHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * ApplicationService holds what the whole application shares: its context, the environment in use,
 * the cookies of the bank's site and the installed portal (files/www).
 */
public class ApplicationService {

    /** The preferences holding the environment chosen by the user. */
    private static final String PREFERENCES = "application";
    private static final String ENVIRONMENT = "environment";
    /** The portal's file giving its version, as the server answers it: {spiVersion, dicoVersion}. */
    private static final String VERSION_FILE = "version.json";

    private static ApplicationService instance;

    private final Context context;

    /** The cookies of the bank's site. */
    private final HashMap<String, String> cookies = new HashMap<>();

    private ApplicationService(Context context) {
        this.context = context;
    }

    /**
     * Initializes the service for the application's context (again only when the context changes).
     * @param context the application context
     */
    public static synchronized void initializeInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new ApplicationService(context);
        }
    }

    public static ApplicationService getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.context;
    }

    public HashMap<String, String> getCookies() {
        return cookies;
    }

    /**
     * @return the environment in use: the one chosen by the user, else the default one of the settings
     */
    public static String getEnvironment() {
        return preferences().getString(ENVIRONMENT, EnvironmentProperties.getDefaultEnvironment());
    }

    /**
     * Chooses the environment used from now on.
     * @param environment the name of an Environment
     * @return false when no environment has that name
     */
    public static boolean modifyEnvironment(String environment) {
        for (Environment known : Environment.values()) {
            if (known.getValue().equals(environment)) {
                return preferences().edit().putString(ENVIRONMENT, environment).commit();
            }
        }
        return false;
    }

    private static SharedPreferences preferences() {
        return getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static File getPortalDirectory() {
        return new File(getContext().getFilesDir(), "www");
    }

    /**
     * @return the path of the installed portal's page
     */
    public static String getIndex() {
        return new File(getPortalDirectory(), "index.html").getPath();
    }

    /**
     * @return true when a portal is installed
     */
    public static boolean hasVersion() {
        return new File(getIndex()).exists();
    }

    /**
     * @return "spiVersion_dicoVersion" of the installed portal, "" when it gives none
     */
    public static String getStoredSpiVersion() {
        try {
            JSONObject version = JsonHelper.toJSON(new FileInputStream(new File(getPortalDirectory(), VERSION_FILE)));
            return version.getString("spiVersion") + "_" + version.getString("dicoVersion");
        } catch (Exception e) {
            Log.e("SGW", "ApplicationService.getStoredSpiVersion: " + e);
            return "";
        }
    }

    /**
     * @param name the directory's name
     * @return the path of that internal directory, created if needed
     */
    public static String getInternalDirectory(String name) {
        return getContext().getDir(name, Context.MODE_PRIVATE).getPath();
    }

    /**
     * Deletes a file or a directory with its content.
     * @param file the file
     */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * Copies Cordova's files of the application (assets/www) into the installed portal.
     * @throws IOException when a file cannot be copied
     */
    public static void copyCordovaFile() throws IOException {
        copyAsset("www", getPortalDirectory());
    }

    private static void copyAsset(String path, File target) throws IOException {
        String[] children = getContext().getAssets().list(path);
        if (children != null && children.length > 0) {
            target.mkdirs();
            for (String child : children) {
                copyAsset(path + "/" + child, new File(target, child));
            }
        } else if (!path.equals("www")) {
            try (InputStream in = getContext().getAssets().open(path); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[4096];
                for (int read; (read = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, read);
                }
            }
        }
    }
}
