/*
 * Tracks one cached ad stored under basePath/id through a download cycle. `requestCacheList` asks
 * the server for a JSON description of the entry, and `parseInfo` turns that description into
 * ResourceFile entries. `checkFiles` then queues downloads for files whose .hash sidecar is
 * missing or stale, and repeated `processFiles` calls advance those downloads until the entry
 * finishes or fails. `state` records progress, and its locked values stop both new downloads and
 * expiry. On success it writes a __hashTag manifest, which `isCachedOnDisk` checks, and an __info
 * file of counters.
 */
package com.solsatra.glads.cache;

import com.solsatra.glads.AdType;
import com.solsatra.glads.AdManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CacheEntry {

    String id;
    String hash;
    /**
     * Server hash that `needsDownload` saw while the entry was locked and the server hash
     * differed.
     */
    String pendingHash;
    DownloadState state;
    /**
     * Request for the cache description; replaced by `requestCacheList` and cleared by
     * `markFailed`.
     */
    DownloadRequest listLoader;
    int displayCount;
    String basePath;
    /**
     * Lifetime in milliseconds, taken from refresh_time seconds; zero turns off time-based expiry.
     */
    long refreshTimeMs;
    /**
     * Impression limit from refresh_impressions; zero turns off impression-based expiry.
     */
    int refreshImpressions;
    int impressionCount;
    /**
     * Start of the current cycle. Event times are the seconds since this, and `isExpired` measures
     * age from it.
     */
    long startTimeMs;
    String content;
    /**
     * Files verified or written in this cycle; compared with the processed count to decide
     * success.
     */
    private int downloadedCount;
    /**
     * Maps a relative path to its ResourceFile. Keys pass `isInsideEntryDir` before they are
     * inserted.
     */
    private Map files;
    private String baseUrl;
    private int timeoutMs;
    private AdType adType;
    FileUtils fileUtils;

    /**
     * Starts in WAIT_FOR_DOWNLOAD with both expiry limits off and the clock started now. Nothing
     * is fetched until `requestCacheList` or `refresh` runs.
     */
    CacheEntry(AdType type, String basePath, String id, String hash, FileUtils fileUtils, String baseUrl, int timeout) {
        this.state = DownloadState.WAIT_FOR_DOWNLOAD;
        this.listLoader = null;
        this.adType = type;
        this.basePath = basePath;
        this.id = id;
        this.hash = hash;
        this.fileUtils = fileUtils;
        this.baseUrl = baseUrl;
        this.timeoutMs = timeout;
        this.refreshTimeMs = 0;
        this.refreshImpressions = 0;
        this.impressionCount = 0;
        this.startTimeMs = fileUtils.getTimeMillis();
        this.files = new HashMap();
    }

    /**
     * `availableCaches` maps id to the server's current hash. If it holds this id with the same
     * hash, the method returns false. If the hash differs while the entry is locked, state becomes
     * LOCKED_NEEDS_REFRESH and the new hash goes to `pendingHash`. If the id is absent while
     * locked, state becomes LOCKED_HAS_EXPIRED. Locked entries return false. Otherwise it returns
     * true, first reporting event 223073 if a download was running.
     */
    public final boolean needsDownload(Map availableCaches) {
        if (availableCaches.containsKey(id) && hash.equals(availableCaches.get(id))) {
            return false;
        }
        if (isLocked()) {
            if (availableCaches.containsKey(id)) {
                state = DownloadState.LOCKED_NEEDS_REFRESH;
                pendingHash = (String) availableCaches.get(id);
            } else {
                state = DownloadState.LOCKED_HAS_EXPIRED;
            }
            return false;
        }
        if (isDownloading()) {
            reportEvent(id, (fileUtils.getTimeMillis() - startTimeMs) / 1000.0f, 223073);
        }
        return true;
    }

    /**
     * Limits and content are reset first, so a rejected response leaves nothing from an earlier
     * one. Success needs a non-empty content string and a files object; refresh_time and
     * refresh_impressions are optional. A bad file name, or a file without url and hash, rejects
     * the whole response. Files added to the map before that point stay in it.
     */
    boolean parseInfo(String responseString) {
        refreshTimeMs = 0;
        refreshImpressions = 0;
        content = "";
        if (responseString == null || responseString.equals("")) {
            return false;
        }
        JSONObject responseObject;
        try {
            responseObject = new JSONObject(responseString);
            content = responseObject.getString("content");
            if (content.equals("")) {
                return false;
            }
        } catch (JSONException e) {
            return false;
        }
        try {
            // Multiplying by a long avoids int overflow: 30 seconds becomes 30000, and very large
            // second counts still fit.
            refreshTimeMs = responseObject.getInt("refresh_time") * 1000L;
        } catch (JSONException e) {
            //no refresh_time found
        }
        try {
            refreshImpressions = responseObject.getInt("refresh_impressions");
        } catch (JSONException e) {
            //no refresh_impressions found
        }
        JSONObject filesObject = new JSONObject();
        try {
            filesObject = responseObject.getJSONObject("files");
        } catch (JSONException e) {
            return false;
        }

        JSONArray fileKeys = filesObject.names();
        // `names()` is null for an empty object, so an empty files object succeeds with no files.
        for (int i = 0; fileKeys != null && i < fileKeys.length(); i++) {
            try {
                String key = fileKeys.getString(i);
                if (!isInsideEntryDir(key)) {
                    return false;
                }
                JSONObject current = filesObject.getJSONObject(key);
                files.put(key, new ResourceFile(this, current.getString("url"), current.getString("hash")));
            } catch (JSONException e) {
                return false;
            }

        }
        return true;
    }//parseInfo

    /**
     * Canonical paths resolve ".." segments and links before the comparison. Example with basePath
     * /c and id 7: "img/a.png" resolves to /c/7/img/a.png and passes, while "../x" resolves to
     * /c/x and fails. The added separator rejects the sibling /c/70, and "." or "" resolves to
     * /c/7 itself and fails.
     */
    private boolean isInsideEntryDir(String name) {
        try {
            File dir = new File(basePath + "/" + id).getCanonicalFile();
            File target = new File(dir, name).getCanonicalFile();
            return target.getPath().startsWith(dir.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Ends the cycle, drops the list request and reports the given reason code with the elapsed
     * seconds.
     */
    void markFailed(int reason) {
        state = DownloadState.DOWNLOAD_FAILED;
        listLoader = null;
        reportEvent(id, (fileUtils.getTimeMillis() - startTimeMs) / 1000.0f, reason);
    }

    /**
     * Restarts the cycle. It reports event 223073 if a download was still running, zeroes the
     * counters, restarts the clock and requests a new description.
     */
    public final void refresh() {
        if (isDownloading()) {
            //fire failed
            reportEvent(id, (fileUtils.getTimeMillis() - startTimeMs) / 1000.0f, 223073);
        }
        displayCount = 0;
        startTimeMs = fileUtils.getTimeMillis();
        impressionCount = 0;
        requestCacheList();
    }

    /**
     * Example: a banner entry with id 42 produces baseUrl followed by
     * ?ad=banner&op=get_cache_id&id=42. Clearing `files` here means later steps see only entries
     * from the new response.
     */
    void requestCacheList() {

        String url = baseUrl;
        url += "?ad=";
        url += adType == AdType.Banner ? "banner" : "fullscreen";
        url += "&op=get_cache_id";
        url += "&id=" + id;
        state = DownloadState.DOWNLOAD_LIST;
        files.clear();

        listLoader = null;
        listLoader = new DownloadRequest(url, AdManager.buildEncryptedBaseQuery(), timeoutMs);
        listLoader.start();
    }

    /**
     * Only top-level plain files are removed: those that are not index.html, __info, a listed file
     * or its .hash sidecar. Subdirectories and their contents stay, because `deleteFiles` skips
     * directories.
     */
    void deleteCache() {
        Vector keptFiles = new Vector();
        //we will at least keep index.html
        keptFiles.add("index.html");
        keptFiles.add("__info");
        for (Iterator it = files.entrySet().iterator(); it.hasNext();) {
            Map.Entry me = (Map.Entry) it.next();
            keptFiles.add((String) me.getKey());
            keptFiles.add((String) me.getKey() + ".hash");
        }
        fileUtils.deleteFiles(basePath + "/" + id, keptFiles);
    }//deleteCache

    /**
     * Checks existence only: index.html, plus every listed file and its .hash sidecar. Contents
     * are not compared.
     */
    private boolean allFilesExist() {
        if (!fileUtils.fileExists(basePath + "/" + id + "/index.html")) {
            return false;
        }
        //make sure all files exist;
        for (Iterator it = files.entrySet().iterator(); it.hasNext();) {
            Map.Entry me = (Map.Entry) it.next();
            String filePath = basePath + "/" + id + "/" + (String) me.getKey();
            if (!fileUtils.fileExists(filePath) || !fileUtils.fileExists(filePath + ".hash")) {
                return false;
            }
        }
        return true;
    }

    /**
     * __hashTag holds the hash on its first line and one file name per following line, as
     * `writeHashTag` writes it. The cache counts only when the first line equals the current hash
     * and every named file, its sidecar and index.html exist. A missing or unreadable manifest
     * gives false.
     */
    public final boolean isCachedOnDisk() {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(basePath + "/" + id + "/__hashTag");
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            String strLine;
            strLine = br.readLine();
            if (strLine != null && strLine.equals(hash)) {
                while ((strLine = br.readLine()) != null) {
                    String filePath = basePath + "/" + id + "/" + strLine;
                    if (!fileUtils.fileExists(filePath) || !fileUtils.fileExists(filePath + ".hash")) {
                        return false;
                    }
                }
                return fileUtils.fileExists(basePath + "/" + id + "/index.html");
            }
        } catch (IOException e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Resets `downloadedCount`, so it must run before `processFiles` in each cycle. A file counts
     * as present only when it and its sidecar exist and the sidecar text equals the expected hash.
     * Every other file gets a new, unstarted DownloadRequest.
     */
    void checkFiles() {
        downloadedCount = 0;
        for (Iterator it = files.entrySet().iterator(); it.hasNext();) {
            Map.Entry me = (Map.Entry) it.next();
            String filePath = basePath + "/" + id + "/" + (String) me.getKey();
            if (fileUtils.fileExists(filePath) && fileUtils.fileExists(filePath + ".hash") && fileUtils.readText(filePath + ".hash").equals(((ResourceFile) me.getValue()).hash)) {
                downloadedCount++;
            } else {
                ((ResourceFile) me.getValue()).loader = new DownloadRequest(((ResourceFile) me.getValue()).url, "", timeoutMs);
            }
        }
        state = DownloadState.DOWNLOAD_FILES;
    }

    /**
     * Called repeatedly. Each pass calls `start` on every remaining loader and collects those that
     * have finished.
     */
    void processFiles() {
        //process files that needs download
        for (Iterator it = files.entrySet().iterator(); it.hasNext();) {
            Map.Entry me = (Map.Entry) it.next();
            String name = (String) me.getKey();
            ResourceFile file = (ResourceFile) me.getValue();
            if (file.loader != null) {
                file.loader.start();
                if (!file.loader.isPending()) {
                    // Any loader state other than 4 counts as a failed download.
                    boolean failed = !(file.loader.state == 4);
                    if (!failed) {//file downloaded here
                        fileUtils.writeBytes(file.loader.responseBytes, basePath + "/" + id + "/" + name);
                        // The sidecar is written after the data, so a file counts as complete only
                        // once both exist.
                        fileUtils.writeString(file.hash, basePath + "/" + id + "/" + name + ".hash");
                        downloadedCount++;
                        file.loader = null;
                    } else {//file CANNOT be donwloaded
                        file.loader = null;
                        // A failed file gets up to three more requests. After that its loader
                        // stays null, so it counts as processed but not downloaded.
                        if (file.retryCount < 3) {
                            file.loader = new DownloadRequest(file.url, "", timeoutMs);
                            file.retryCount++;
                        }
                    }
                }
            }
        }
        int processedCount = 0;

        for (Iterator it = files.entrySet().iterator(); it.hasNext();) {
            Map.Entry me = (Map.Entry) it.next();
            ResourceFile file = (ResourceFile) me.getValue();
            if (file.loader == null) {
                processedCount++;
            }
        }
        // The outcome is decided only once no file has a loader. Example: 5 files with 5
        // downloaded can finish, while 5 processed but 4 downloaded fails with code 223082. With
        // no files, 0 equals 0, and only index.html and the manifest decide.
        if (processedCount >= files.size()) {
            //is everything downloaded?
            if (processedCount == downloadedCount) {
                // `writeInfo` runs only after the manifest exists. A missing file or manifest
                // fails with code 224662.
                if (allFilesExist() && writeHashTag()) {
                    writeInfo();
                    state = DownloadState.DOWNLOAD_FINISHED;
                    //fires downloadfinished
                    reportEvent(id, (fileUtils.getTimeMillis() - startTimeMs) / 1000.0f, 222357);
                } else {
                    markFailed(224662);
                }
            } else {
                //fire failed
                markFailed(223082);
            }
        }
    }

    /**
     * Sends the id, the event code and the elapsed seconds as one event 222356. This happens only
     * when server tracking is on and a tracker instance exists. Tracker exceptions are printed and
     * swallowed, so reporting cannot stop a download.
     */
    private static void reportEvent(String uid, float time, int event) {
        if (AdManager.serverTrackingEnabled) {
            Object[] parametersList = new Object[3];
            parametersList[0] = uid;
            parametersList[1] = event;
            parametersList[2] = time;
            try {
                if (com.solsatra.tracking.events.EventTracker.getInstance() != null){
                    com.solsatra.tracking.events.EventTracker.trackEvent(222356, parametersList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    } //reportEvent

    /**
     * Example: hash abc with files a.png and b.js gives "abc\na.png\nb.js", with names in HashMap
     * iteration order. Success is judged by the file existing afterwards, because `writeString`
     * ignores errors.
     */
    private boolean writeHashTag() {
        String hashPath = basePath + "/" + id + "/__hashTag";
        String contents = hash;
        for (Iterator it = files.entrySet().iterator(); it.hasNext();) {
            Map.Entry me = (Map.Entry) it.next();
            contents += "\n" + (String) me.getKey();
        }
        fileUtils.writeString(contents, hashPath);
        return fileUtils.fileExists(hashPath);
    }

    private boolean isLocked() {
        return state == DownloadState.LOCKED ||
                state == DownloadState.LOCKED_NEEDS_REFRESH ||
                state == DownloadState.LOCKED_HAS_EXPIRED;
    }

    /**
     * Locked entries never report expiry. Otherwise either limit triggers it. With refreshTimeMs
     * 60000 the entry expires 60 s after `startTimeMs`. With refreshImpressions 3 it expires once
     * `impressionCount` reaches 3.
     */
    public final boolean isExpired() {
        if (!isLocked()) {
            boolean timeExp = (refreshTimeMs != 0) && ((System.currentTimeMillis() - startTimeMs) >= refreshTimeMs);
            boolean impExp = (refreshImpressions != 0 && impressionCount >= refreshImpressions);
            if (timeExp || impExp) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }//end isExpired

    /**
     * Writes four space-separated numbers: refresh time in ms, impression limit, start time and
     * impression count. Example: 30000, 5, the start time, then 0.
     */
    public final void writeInfo() {

        String contents = "" + refreshTimeMs;
        contents += " ";
        contents += refreshImpressions;
        contents += " ";
        contents += startTimeMs;
        contents += " ";
        contents += impressionCount;
        fileUtils.writeString(contents, basePath + "/" + id + "/__info");
    }

    public final boolean isDownloading() {
        return state == DownloadState.DOWNLOAD_LIST ||
                state == DownloadState.DOWNLOAD_FILES;
    }
}
