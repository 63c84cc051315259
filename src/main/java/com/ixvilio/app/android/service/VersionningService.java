/*
 * Fetches a version string from a server and installs a downloaded zip archive into a "www" folder
 * under the app's internal files directory. downloadZip saves the HTTP bytes to a file and passes
 * it to the private unzip(File, String), which wipes and recreates the target folder, writes every
 * entry through writeFileToInternalStorage, then calls ApplicationService.copyCordovaFile. The
 * public unzip(InputStream, String) follows the same steps from a stream. Both writers place
 * entries under filesDir/www whatever directory unzip was given, and refuse names that resolve
 * outside it. Failures are logged under the tag "SGW" and never rethrown, so callers see only a
 * null result or nothing.
 */
package com.ixvilio.app.android.service;

import android.util.Log;

import com.ixvilio.app.android.Classes.Data;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VersionningService est le service permettant de réaliser les actions
 * relatives au versionning et aux fichiers
 */
public class VersionningService {

    /**
     * instance singleton du service
     */
    private static VersionningService versionningService = null;

    /**
     * Constructeur du service
     */
    private VersionningService() {
    }

    /**
     * Retourne l'instance du service
     *
     * @return versionningService
     */
    public static VersionningService getInstance() {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if (versionningService == null) {
            versionningService = new VersionningService();
        }
        return versionningService;
    }

    /**
     * Récupère la version du serveur
     *
     * @param url Url du service version
     * @return "spiVersion_dicoVersion", ou null en cas d'échec
     */
    public String getSpiVersion(String url) {
        String serverVersion = null;
        try {
            Data serveur = HttpConnectService.getInstance().connect(url, "json");
            // Without a JSON body no version is read, and the method returns null.
            if (serveur.getJsonResponse() != null) {
                try {
                    // The "data" field is parsed twice, and its spiVersion and dicoVersion values
                    // are joined with an underscore, so "3" and "12" give "3_12"; a missing key
                    // throws JSONException, and serverVersion stays null.
                    serverVersion = new JSONObject(serveur.getJsonResponse().get("data").toString().replaceAll("\\\"", "\"")).getString("spiVersion") + "_" + new JSONObject(serveur.getJsonResponse().get("data").toString().replaceAll("\\\"", "\"")).getString("dicoVersion");
                } catch (JSONException e) {
                    Log.e("SGW","VersionningService.getSpiVersion: "+e);
                }
            }
        } catch (Exception e) {
            // Any other failure, including one thrown by the HTTP call, is logged here and leaves
            // the result null.
            Log.e("SGW","VersionningService.download: "+e);
        }
        return serverVersion;
    }

    /**
     * Télécharge le Zip sur le serveur distant
     *
     * @param url URL de l'archive à télécharger
     * @param file nom du fichier à télécharger
     * @param storeAt répertoire de stockage du fichier
     */
    public void downloadZip(String url, String file, String storeAt) {
        try {
            File destination = new File(storeAt, file);
            // The old archive is removed before the request, so if no bytes come back, no stale
            // file remains at that path.
            if (destination.exists()) {
                destination.delete();
            }
            Data response = HttpConnectService.getInstance().connect(url);
            // When the response carries no bytes, nothing is written and no extraction takes
            // place.
            if (response.getByteResponse() != null) {
                FileOutputStream fileOutput = new FileOutputStream(destination);
                fileOutput.write(response.getByteResponse());
                fileOutput.close();
                // The archive goes to filesDir/www, the same folder the writers use for every
                // entry.
                unzip(destination, ApplicationService.getContext().getFilesDir().getPath() + File.separator + "www");
            }
        } catch (Exception e) {
            Log.e("SGW","VersionningService.download: "+e);
        }
    }

    /**
     * Unzip d'une archive présente sur le disque
     *
     * @param zipfile fichier de format Zip à extraire à l'emplacement donné
     * @param directory destination du fichier Zip
     */
    private void unzip(File zipfile, String directory) {
        ZipFile zip = null;
        try {
            try {
                zip = new ZipFile(zipfile);
                File unzipDirectory = new File(directory);

                // Deleting the whole folder first means files missing from the new archive do not
                // survive the update.
                if (unzipDirectory.exists()) {
                    ApplicationService.deleteFile(unzipDirectory);
                }
                unzipDirectory.mkdirs();

                // Entries are handled in the archive's own order; each writer creates its parent
                // folders, so files listed before their folders still land correctly.
                for (Enumeration< ? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
                    writeFileToInternalStorage(zip, e.nextElement());
                }
                // Reached only if no ZipException or IOException escaped the loop; errors inside a
                // single entry are caught by the writer, so the loop goes on to the next entry.
                ApplicationService.copyCordovaFile();
            } catch (ZipException zipE) {
                Log.e("SGW","VersionningService.unzip: "+zipE);
            } catch (IOException ioE) {
                Log.e("SGW","VersionningService.unzip: "+ioE);
            }
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ioE) {
                    Log.e("SGW","VersionningService.unzip: "+ioE);
                }
            }
        }
    }

    /**
     * Unzip pour de l'extraction d'une archive en format InputStream
     *
     * @param zipStream stream contenant l'archive à "unzipper"
     * @param directory Emplacement d'extraction de l'archive
     */
    public void unzip(InputStream zipStream, String directory) {
        ZipInputStream zipInputStream = null;
        try {
            try {
                // Closing this wrapper in the finally block also closes the caller's zipStream.
                zipInputStream = new ZipInputStream(zipStream);
                File unzipDirectory = new File(directory);

                if (unzipDirectory.exists()) {
                    ApplicationService.deleteFile(unzipDirectory);
                }
                unzipDirectory.mkdirs();

                // Each getNextEntry call moves the stream to that entry's data, which the writer
                // then reads up to its end.
                for (ZipEntry zipEntry = zipInputStream.getNextEntry(); zipEntry != null; zipEntry = zipInputStream.getNextEntry()) {
                    // Directory entries are skipped here because the writer makes parent folders
                    // from the file paths.
                    if (!zipEntry.isDirectory()) {
                        writeFileToInternalStorage(zipInputStream, zipEntry);
                    }
                }
                ApplicationService.copyCordovaFile();
            } catch (ZipException zipE) {
                Log.e("SGW","VersionningService.unzip: "+zipE);
            } catch (IOException ioE) {
                Log.e("SGW","VersionningService.unzip: "+ioE);
            }
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException ioE) {
                    Log.e("SGW","VersionningService.unzip: "+ioE);
                }
            }
        }
    }

    /**
     * Ecrit le fichier passé en paramètre dans la mémoire interne du smartphone
     *
     * @param zip archive source
     * @param file entrée de l'archive à placer dans le système de fichiers
     */
    private void writeFileToInternalStorage(ZipFile zip, ZipEntry file) {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outStream = null;
        try {
            try {
                inputStream = new BufferedInputStream(zip.getInputStream(file));
                byte[] buffer = new byte[1024];
                // Zip names use "/" separators, so splitting on File.separator gives path
                // segments, for example "a/b/c.html" becomes ["a", "b", "c.html"].
                String [] folder = file.getName().split(File.separator);
                String path = "";
                File www = new File(ApplicationService.getContext().getFilesDir(), "www");
                // The canonical path must begin with www plus a separator; a name like "../x"
                // resolves to filesDir/x and is rejected, and the IOException is caught below and
                // logged.
                if (!new File(www, file.getName()).getCanonicalPath().startsWith(www.getCanonicalPath() + File.separator)) {
                    throw new IOException("entry outside www: " + file.getName());
                }

                // Every segment but the last is added to path in turn, so "a/b/c.html" creates
                // www/a/ and then www/a/b/.
                for(int i=0; i<folder.length-1;i++){
                    path += folder[i]+File.separator;
                    File folderFile = new File(ApplicationService.getContext().getFilesDir() + File.separator + "www" + File.separator, path);
                    if(!folderFile.exists()){
                        folderFile.mkdirs();
                    }
                }

                File newFile = new File(ApplicationService.getContext().getFilesDir() + File.separator + "www",file.getName());
                // Directory entries become folders, and no output stream is opened for them.
                if(file.isDirectory()){
                    newFile.mkdirs();
                } else {
                    outStream = new BufferedOutputStream(new FileOutputStream(newFile), 1024);
                    // The entry is copied 1024 bytes at a time until read returns -1 at the end of
                    // its data.
                    for (int read = 0; ((read = inputStream.read(buffer, 0, 1024)) != -1);) {
                        outStream.write(buffer, 0, read);
                    }
                }

            } catch (Exception e) {
                Log.e("SGW","VersionningService.writeFileToInternalStorage: "+e);
            }
        } finally {
            try {
                if (outStream != null) {
                    // The output is flushed and closed before the input, so buffered bytes reach
                    // the file even if closing the input fails.
                    outStream.flush();
                    outStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ioE) {
                Log.e("SGW","VersionningService.writeFileToInternalStorage: "+ioE);
            }
        }
    }

    /**
     * Ecrit dans la mémoire interne le fichier passé en paramètre à partir d'un Inputstream
     *
     * @param stream flux source
     * @param file fichier à placer dans la mémoire interne
     */
    private void writeFileToInternalStorage(InputStream stream, ZipEntry file) {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outStream = null;
        try {
            try {
                // A new buffer wraps the shared stream for each entry; it cannot read past the
                // current entry, because ZipInputStream returns -1 at the entry's end.
                inputStream = new BufferedInputStream(stream);
                byte[] buffer = new byte[1024];
                String [] folder = file.getName().split(File.separator);
                String path="";
                File www = new File(ApplicationService.getContext().getFilesDir(), "www");
                // The same canonical-path check as the ZipFile variant applies, and names
                // resolving outside www are logged and skipped.
                if (!new File(www, file.getName()).getCanonicalPath().startsWith(www.getCanonicalPath() + File.separator)) {
                    throw new IOException("entry outside www: " + file.getName());
                }

                for(int i=0; i<folder.length-1;i++){
                    path += folder[i]+File.separator;
                    File folderFile = new File(ApplicationService.getContext().getFilesDir() + File.separator + "www" + File.separator, path);
                    if(!folderFile.exists()){
                        folderFile.mkdirs();
                    }
                }

                File newFile = new File(ApplicationService.getContext().getFilesDir() + File.separator + "www",file.getName());
                if(file.isDirectory()){
                    newFile.mkdirs();
                } else {
                    outStream = new BufferedOutputStream(new FileOutputStream(newFile), 1024);
                    // Reading stops at the end of the current entry, not the end of the archive,
                    // leaving the stream ready for the caller's next getNextEntry.
                    for (int read = 0; ((read = inputStream.read(buffer, 0, 1024)) != -1);) {
                        outStream.write(buffer, 0, read);
                    }
                }

            } catch (Exception e) {
                Log.e("SGW","VersionningService.writeFileToInternalStorage: "+e);
            }
        } finally {
            // le flux source reste ouvert : il appartient à l'appelant
            try {
                // Only the output file is closed here, after a flush so that the last partial
                // buffer is written.
                if (outStream != null) {
                    outStream.flush();
                    outStream.close();
                }
            } catch (IOException ioE) {
                Log.e("SGW","VersionningService.writeFileToInternalStorage: "+ioE);
            }
        }
    }
}
