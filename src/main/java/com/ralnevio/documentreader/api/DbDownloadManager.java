/*
 * Checks a remote database description and, unless set to check only, downloads the database file
 * with resume support. start runs everything on one single-thread executor. It fetches a JSON
 * description for the given ID, adds the init paths and passes it to the core, and the core's
 * reply decides whether to download, from which URL and against which hash. Bytes are appended to
 * a temp file whose URL and hash are kept in shared preferences, so a later run can resume with a
 * Range request. The file is copied into the update directory once its hash matches. Results and
 * progress go through DbDownloaderCallback, and cancel stops the executor.
 */
package com.ralnevio.documentreader.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.dynatrace.android.callback.Callback;
import com.ralnevio.common.utils.FileUtil;
import com.ralnevio.documentreader.api.completions.model.PrepareProgress;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.internal.params.InitParam;
import com.ralnevio.documentreader.api.internal.utils.Common;
import com.ralnevio.documentreader.api.internal.utils.JsonUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class DbDownloadManager {
    /**
     * Preference keys for the URL and hash of a pending download; both must equal the core's new
     * values for a download to resume.
     */
    private final String LAST_URL = "lastUrl";
    private final String LAST_HASH = "lastHash";
    /**
     * The description URL is this base followed by the database ID and "/db.json".
     */
    private final String DB_BASE_URL = "https://db-host.example/mobile_sdk_db/";
    private final String PREFS_NAME = "downloadUtilSharedPrefs";
    /**
     * Root of the temp and update directories, and also passed to the core inside InitParam.
     */
    private final String applicationPath;
    /**
     * Only used to build the InitParam sent to the core.
     */
    private final String storagePath;
    private final boolean checkOnly;
    /**
     * Volatile because start and cancel run on the caller's thread while the worker clears the
     * field when it ends.
     */
    private volatile ExecutorService downloadExecutor;
    /**
     * Last progress sent to a callback; it is kept across runs of the same instance.
     */
    PrepareProgress currentProgressByte = null;

    public DbDownloadManager(String applicationPath, String storagePath, boolean checkOnly) {
        this.applicationPath = applicationPath;
        this.storagePath = storagePath;
        this.checkOnly = checkOnly;
    }

    /**
     * shutdownNow tries to stop the running task by interrupting it. Clearing the field lets start
     * begin a new run at once, even while the old task is still finishing.
     */
    public void cancel(){
        if(downloadExecutor == null)
            return;
        downloadExecutor.shutdownNow();
        downloadExecutor = null;
    }

    /**
     * Calls are ignored while downloadExecutor is set. The whole check and download runs on one
     * background executor, and the callback is invoked from that thread. The executor is shut down
     * and the field cleared when the run ends, so start runs again.
     */
    public void start(Context activityContext, String databaseId, DbDownloaderCallback callback) {
        if(downloadExecutor != null)
            return;

        downloadExecutor = Executors.newSingleThreadExecutor();
        // Local copy so the finally block knows which executor belongs to this run, whatever the
        // field holds by then.
        final ExecutorService executor = downloadExecutor;

        downloadExecutor.execute(() -> {
            SharedPreferences sharedPreferences = activityContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

            String dbDescriptionURL = DB_BASE_URL + databaseId + "/db.json";
            // The partial file has a fixed name, so each applicationPath holds at most one partial
            // download.
            String unfinishedFileName = "db.dat" + "_unfinished";

            // Both are null when nothing is pending, so the resume check fails and a fresh
            // download starts.
            String lastUrl = sharedPreferences.getString(LAST_URL, null);
            String lastHash = sharedPreferences.getString(LAST_HASH, null);

            FileOutputStream outputStream = null;
            HttpURLConnection connection = null;
            HttpURLConnection dbLoadingConnection = null;
            BufferedReader reader = null;
            InputStream inputStream = null;
            try {
                URLConnection descriptionConnection = new URL(dbDescriptionURL).openConnection();
                Callback.openConnection(descriptionConnection);
                connection = (HttpURLConnection) descriptionConnection;
                // Any status other than 200 ends in the "Couldn't find any database description"
                // failure.
                if (Callback.getResponseCode(connection) == HttpURLConnection.HTTP_OK) {

                    reader = new BufferedReader(new InputStreamReader(Callback.getInputStream(connection)));
                    String tmp;
                    StringBuilder dbDescriptionJson = new StringBuilder();
                    // readLine drops line breaks while the lines are joined; JSON needs none
                    // between tokens.
                    while ((tmp = reader.readLine()) != null) {
                        dbDescriptionJson.append(tmp);
                    }

                    // Null when the description is not valid JSON.
                    String coreMessage = sendCheckDatabaseToCore(dbDescriptionJson.toString());

                    // In check-only mode nothing is written. The core reply is passed on as a
                    // successful result, with a null message when no download is needed. No reply
                    // (a description that is not valid JSON) is a failure.
                    if (checkOnly) {
                        if (coreMessage != null && !coreMessage.isEmpty()) {
                            JSONObject descriptionFromCore = new JSONObject(coreMessage);
                            // Core reports that no download is needed
                            if (descriptionFromCore.has("downloadDbJson") && !descriptionFromCore.optBoolean("downloadDbJson")) {
                                complete((String) null, callback);
                                return;
                            }
                        } else {
                            complete(new DocumentReaderException(7, "Couldn't check the database description for this ID"), callback);
                            return;
                        }
                        complete(coreMessage, callback);
                        return;
                    }

                    File dbUnfinishedFile = new File(applicationPath + "/temp/", unfinishedFileName);
                    // Size already on disk, used as the start of the Range request; 0 when no
                    // partial file exists.
                    long downloadedBytes = dbUnfinishedFile.exists() ? dbUnfinishedFile.length() : 0;


                    // Makes sure the temp directory exists before the output stream opens the file
                    // in it.
                    new File(applicationPath + "/temp/").mkdirs();


                    if (coreMessage == null || coreMessage.isEmpty()) {
                        complete(new DocumentReaderException(7, "Couldn't check the database description for this ID"), callback);
                        return;
                    }
                    JSONObject descriptionFromCore = new JSONObject(coreMessage);
                    // A missing downloadDbJson key counts as "download needed".
                    if (!descriptionFromCore.has("downloadDbJson") || descriptionFromCore.optBoolean("downloadDbJson")) {
                        // optString gives an empty string for an absent key, and that value goes
                        // into the URL and the hash check.
                        String dbUrl = descriptionFromCore.optString("url");
                        String hashSum = descriptionFromCore.optString("hash_sha");

                        URLConnection loadingConnection = new URL(dbUrl).openConnection();
                        Callback.openConnection(loadingConnection);
                        dbLoadingConnection = (HttpURLConnection) loadingConnection;

                        // Resume a partial download of the same file, otherwise start over
                        if (dbUrl.equals(lastUrl) && hashSum.equals(lastHash)) {
                            DocumentReader.Instance().LOG.d("Continuing unfinished download from " + downloadedBytes + " bytes");
                            dbLoadingConnection.setRequestProperty("Range", "bytes=" + downloadedBytes + "-");
                        } else {
                            // The new URL and hash are stored before downloading, so an
                            // interrupted run can resume them next time.
                            sharedPreferences.edit()
                                    .putString(LAST_URL, dbUrl)
                                    .putString(LAST_HASH, hashSum)
                                    .apply();

                            // A partial file from another URL or hash is useless, so it is
                            // removed.
                            dbUnfinishedFile.delete();
                            downloadedBytes = 0;
                        }

                        dbLoadingConnection.connect();
                        // A server that ignores the range sends the whole file, so it starts over
                        if (downloadedBytes > 0 && Callback.getResponseCode(dbLoadingConnection) != HttpURLConnection.HTTP_PARTIAL) {
                            dbUnfinishedFile.delete();
                            downloadedBytes = 0;
                        }
                        // For a 206 reply this is the remaining length. For example, with 4000
                        // bytes on disk and 6000 still to come, the total passed to progress is
                        // 10000.
                        int dbFileSize = dbLoadingConnection.getContentLength();

                        // Append mode places resumed bytes after the existing ones; after a delete
                        // it creates a fresh file.
                        outputStream = new FileOutputStream(dbUnfinishedFile, true);
                        inputStream = Callback.getInputStream(dbLoadingConnection);
                        byte[] data = new byte[1024];
                        int dataSize;
                        // Starts at the bytes already on disk, so progress counts the whole file,
                        // such as 4000 plus each 1024-byte read.
                        double downloaded = downloadedBytes;
                        while ((dataSize = inputStream.read(data)) > 0) {
                            downloaded += dataSize;
                            publishProgressInByte((int) downloaded, (int) (dbFileSize + downloadedBytes), callback);
                            outputStream.write(data, 0, dataSize);
                        }

                        DocumentReader.Instance().LOG.d("Download completed, checking hash");

                        // The hash covers the whole file, including bytes written by earlier runs.
                        if (Common.isFileHashEquals(dbUnfinishedFile, hashSum)) {
                            DocumentReader.Instance().LOG.d("Hash check completed, writing to final file");
                            new File(applicationPath + "/update/").mkdirs();
                            // The finished database lands at update/db.dat under applicationPath.
                            FileUtil.copyFile(dbUnfinishedFile
                                    , new File(applicationPath + "/update/" + "db.dat"));
                            complete((String) null, callback);
                        } else
                            complete(new DocumentReaderException(9, "Error during downloading database, incorrect checksum value"), callback);

                        // Reached after a match and after a mismatch alike: the partial file and
                        // stored URL and hash are dropped, so the next run starts from zero.
                        dbUnfinishedFile.delete();
                        sharedPreferences.edit().remove(LAST_URL).remove(LAST_HASH).apply();

                    } else complete("Database is ready", callback);
                } else
                    complete(new DocumentReaderException(7, "Couldn't find any database description for this ID"), callback);
            } catch (Exception e) {
                // Any exception, including I/O or parsing of the core reply, is reported as code 5
                // with its message. The partial file and stored URL and hash stay, so a later run
                // can resume.
                DocumentReader.Instance().LOG.d(e);
                complete(new DocumentReaderException(5, e.getMessage()), callback);
            } finally {
                // Cleanup runs on every path, including the early returns in check-only mode.
                if (connection != null)
                    connection.disconnect();
                if (dbLoadingConnection != null)
                    dbLoadingConnection.disconnect();
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        DocumentReader.Instance().LOG.d(e);
                    }
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        DocumentReader.Instance().LOG.d(e);
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        DocumentReader.Instance().LOG.d(e);
                    }
                }
                // shutdown lets the single worker thread end once this task returns.
                executor.shutdown();
                // A cancel may already have cleared the field for a newer run
                if (downloadExecutor == executor)
                    downloadExecutor = null;
            }
        });
    }

    /**
     * Parses the fetched description, adds an initParam built from both paths, and hands the JSON
     * to the core, returning its reply. Returns null without calling the core when the description
     * is not valid JSON.
     */
    private String sendCheckDatabaseToCore(String dbJsonString) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(dbJsonString);
        } catch (Exception e) {
            DocumentReader.Instance().LOG.e(e);
            return null;
        }

        InitParam initParam = new InitParam(storagePath, applicationPath);
        JsonUtil.safePutKeyValue(jsonObject, "initParam", initParam.toJson());

        return CoreWrapper.getInstance().Process(12109, null, jsonObject.toString());
    }

    /**
     * A callback is made only when getProgress of the new value differs from the last one sent, so
     * reads that leave it unchanged cause no call. Without a callback, nothing is recorded.
     */
    void publishProgressInByte(int currentInBytes, int totalBytes, DbDownloaderCallback callback) {
        if (callback == null)
            return;
        PrepareProgress prepareProgress = new PrepareProgress(currentInBytes, totalBytes);
        if (currentProgressByte != null && currentProgressByte.getProgress() == prepareProgress.getProgress())
            return;
        currentProgressByte = prepareProgress;
        callback.onProgressChanged(prepareProgress);
    }

    void complete(DocumentReaderException exception, DbDownloaderCallback callback) {
        complete(false, null, exception, callback);
    }

    void complete(String message, DbDownloaderCallback callback) {
        complete(true, message, null, callback);
    }

    /**
     * The log line is written even when there is no callback to notify.
     */
    void complete(boolean successful, String message, DocumentReaderException exception, DbDownloaderCallback callback) {
        DocumentReader.Instance().LOG.d("DbDownloadComplete: " + successful + " " + message);
        if (callback == null)
            return;
        callback.onCompleted(successful, message, exception);
    }

    /**
     * onCompleted receives either success with an optional message, or failure with an exception
     * carrying a code.
     */
    public interface DbDownloaderCallback {
        void onProgressChanged(PrepareProgress prepareProgress);

        void onCompleted(boolean successful, String message, DocumentReaderException exception);
    }

    /**
     * Fields left unset are passed on as null paths and a false checkOnly.
     */
    public static class Builder {
        private String applicationPath;
        private String storagePath;
        private boolean checkOnly;

        public Builder setApplicationPath(String applicationPath) {
            this.applicationPath = applicationPath;
            return this;
        }

        public Builder setStoragePath(String storagePath) {
            this.storagePath = storagePath;
            return this;
        }

        public Builder setCheckOnly(boolean isCheckOnly) {
            this.checkOnly = isCheckOnly;
            return this;
        }

        public DbDownloadManager build() {
            return new DbDownloadManager(applicationPath, storagePath, checkOnly);
        }
    }
}
