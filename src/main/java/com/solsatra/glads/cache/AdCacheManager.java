/*
 * Keeps a per-ad-type folder of cached ad assets in step with a server list of ids and hashes,
 * driven by repeated update() calls. The public request methods only queue callbacks; update()
 * runs them on the thread that calls it and then takes one step: in DOWNLOAD_LIST it polls a
 * background request for the list, and in UPDATE_ASSETS it starts and advances entry downloads.
 * The manager begins DISABLED, so requestUpdate() must run before refreshes have any effect. The
 * callback classes change state, entries and impressionCount directly.
 */
package com.solsatra.glads.cache;

import com.solsatra.glads.AdType;
import com.solsatra.glads.AdManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AdCacheManager
{
    /**
     * Relative to files.getCacheDirPath(); the ad type picks which of the two folders this manager
     * owns.
     */
    private static String bannerCacheDir = "glads/caches/banners";
    private static String fullscreenCacheDir = "glads/caches/fullscreenads";

    /**
     * Retries after a failed id-list request, so there are up to four attempts per refresh.
     */
    private static int maxRetries = 3;
    /**
     * Defaults until the server overrides them; refresh times arrive in seconds and are stored in
     * milliseconds.
     */
    private static int defaultRefreshSeconds = 600;
    private static int defaultMaxDownloading = 1;
    private static int defaultTimeoutSeconds = 20;

    private AdType adType;
    private FileUtils files;
    private String baseUrl;
    private String cacheDir;

    /**
     * Shared with update(), which drains it under the same lock.
     */
    private CallbackQueue callbackQueue = new CallbackQueue();

    ManagerState state = ManagerState.DISABLED;
    private int retryCount;
    private long lastRefreshTime;
    private long refreshIntervalMs;
    private int maxDownloading;
    private int timeoutSeconds;
    /**
     * Zero turns off the impression-based refresh.
     */
    private int refreshImpressions;
    /**
     * Incremented by UsageCallback and reset to zero by start().
     */
    int impressionCount;
    DownloadRequest request = null;
    /**
     * Maps each cached id to its CacheEntry; ids come only from server lists that isSubdirectoryOf
     * accepts.
     */
    Map entries;

    AdCacheManager(AdType _type, FileUtils _files, String _url)
    {
        adType = _type;
        files = _files;
        baseUrl = _url;

        // Only a non-empty base gets a trailing slash, so a base ending in /ads becomes /ads/ and
        // the query that requestCacheIds appends follows a separator.
        if(baseUrl.length() != 0 && !baseUrl.endsWith("/"))
            baseUrl += "/";

        cacheDir = (adType == AdType.Banner) ? bannerCacheDir : fullscreenCacheDir;
        refreshIntervalMs = defaultRefreshSeconds * 1000L;
        maxDownloading = defaultMaxDownloading;
        timeoutSeconds = defaultTimeoutSeconds;
        refreshImpressions = 0;
        entries = new HashMap();
    }

    /**
     * Sends only when server tracking is on and a tracker instance exists, with the attribute
     * placed before the event type; tracker exceptions are swallowed.
     */
    private static void reportEvent(AdType type, int eventType, int attribute)
    {
        if(AdManager.serverTrackingEnabled)
        {
            Object params[] = {
                Integer.valueOf(attribute), Integer.valueOf(eventType)
            };
            try
            {
                if(com.solsatra.analytics.events.EventTracker.getInstance() != null)
                    com.solsatra.analytics.events.EventTracker.trackEvent(222353, params);
            } catch(Exception exception) { }
        }
    }

    /**
     * Every early return sets UPDATE_ASSETS and keeps the old entries, so downloads continue on
     * the previous list. A full response updates the settings and keeps ids that resolve to a
     * direct child of the cache folder. It then drops entries whose needsDownload is true for the
     * new hashes, adds the new ids and reloads stored info.
     */
    private void handleResponse(String httpResponse)
    {
        // An empty or null body counts as no change and reports nothing.
        if(httpResponse == null || httpResponse.equals(""))
        {
            state = ManagerState.UPDATE_ASSETS;
            return;
        }
        JSONObject root;
        root = null;
        try
        {
            root = new JSONObject(httpResponse);
        }
        catch(JSONException ignored) { }
        if(root == null)
        {
            state = ManagerState.UPDATE_ASSETS;
            reportEvent(adType, 223079, 0);
            return;
        }
        try
        {
            // An exit action returns before any setting is applied; a missing action key is
            // ignored.
            if(root.getString("action").equals("exit"))
            {
                state = ManagerState.UPDATE_ASSETS;
                reportEvent(adType, 222355, 0);
                return;
            }
        }
        catch(JSONException ignored) { }
        // Each setting is optional: a missing or unreadable key keeps the current value.
        try{
            // A refresh_time of 300 gives 300000 ms.
            refreshIntervalMs = root.getInt("refresh_time") * 1000L;
        }
        catch(JSONException ignored) { }
        try{
            maxDownloading = root.getInt("max_downloading_assets");
        }
        catch(JSONException ignored) { }
        try{
            timeoutSeconds = root.getInt("timeout");
        }
        catch(JSONException ignored) { }
        try{
            refreshImpressions = root.getInt("refresh_impressions");
        }
        catch(JSONException ignored) { }
        JSONObject cachedIds = new JSONObject();

        // A missing cached_ids reports an event and returns, leaving the current entries
        // untouched.
        try{
            cachedIds = root.getJSONObject("cached_ids");
        }
        catch (JSONException ignored) {
            state = ManagerState.UPDATE_ASSETS;
            reportEvent(adType, 223079, 0);
            return;
        }
        JSONArray keys = cachedIds.names();
        Map hashes = new HashMap();
        String entriesBasePath = this.files.getCacheDirPath() + "/" + cacheDir;
        // names() is null for an empty cached_ids, which then yields no hashes. Ids that fail
        // isSubdirectoryOf or have no string value are skipped.
        for(int j = 0; keys != null && j < keys.length(); j++)
            try
            {
                String curId = keys.getString(j);
                if(!isSubdirectoryOf(entriesBasePath, curId))
                    continue;
                String curHash = cachedIds.getString(curId);
                hashes.put(curId, curHash);
            }
            catch(JSONException ignored) { }
        // Remove matching entries one at a time, restarting the scan after each removal
        Iterator it;
        // A fresh iterator is needed for each pass because the map changes after each scan; a scan
        // that ends without a match exhausts its iterator and ends the loop.
        do
        {
            it = entries.entrySet().iterator();
            String availableKey = "";
            do
            {
                if(!it.hasNext())
                    break;
                java.util.Map.Entry e = (java.util.Map.Entry)it.next();
                if(((CacheEntry)e.getValue()).needsDownload(hashes))
                {
                    availableKey = (String)e.getKey();
                    break;
                }
            } while(true);
            entries.remove(availableKey);
        } while(it.hasNext());
        // Kept entries are not replaced, so they keep their download state; only new ids get a
        // CacheEntry, built with the current timeout.
        for(Iterator hashIt = hashes.entrySet().iterator(); hashIt.hasNext();)
        {
            java.util.Map.Entry e = (java.util.Map.Entry)hashIt.next();
            String curId = (String)e.getKey();
            String curHash = (String)e.getValue();
            if(!entries.containsKey(curId))
            {
                entries.put(curId, new CacheEntry(adType, entriesBasePath, curId, curHash, this.files, this.baseUrl, timeoutSeconds));
            }
        }

        reportEvent(adType, 222355, hashes.size());
        refreshEntries();
    }

    /**
     * Canonicalizes both paths and accepts the name only when its parent is exactly the base: abc
     * passes, while a/b, . and .. fail. Null, empty or unresolvable names give false.
     */
    private static boolean isSubdirectoryOf(String baseDir, String name)
    {
        if(name == null || name.length() == 0)
            return false;
        try
        {
            File base = new File(baseDir).getCanonicalFile();
            File target = new File(baseDir, name).getCanonicalFile();
            return base.equals(target.getParentFile());
        }
        catch(IOException ignored)
        {
            return false;
        }
    }

    /**
     * Only builds the request and enters DOWNLOAD_LIST; the next update() starts the thread. The
     * body from buildEncryptedBaseQuery decides whether DownloadThread sends a POST (non-empty
     * body) or a GET.
     */
    private void requestCacheIds()
    {
        request = null;
        state = ManagerState.DOWNLOAD_LIST;
        request = new DownloadRequest(baseUrl + "?ad=" + (adType == AdType.Banner ? "banner" : "fullscreen") + "&op=get_cache_ids", AdManager.buildEncryptedBaseQuery(), timeoutSeconds);
    }

    /**
     * Returns at once while DISABLED. Otherwise it restarts the refresh clock, the retry and
     * impression counts and the id-list request, and processDownloads stops running until that
     * request ends.
     */
    final void start()
    {
        if(state != ManagerState.DISABLED)
        {
            FileUtils files =    this.files;
            lastRefreshTime = files.getTimeMillis();
            retryCount = 0;
            impressionCount = 0;
            requestCacheIds();
            reportEvent(adType, 222354, 0);
        }
    }

    /**
     * Ensures the cache folder exists, passes the current ids to deleteSubdirectories, then
     * restores each entry's counters from its __info file.
     */
    private void refreshEntries()
    {
        String cachePath = this.files.getCacheDirPath() + "/" + cacheDir;
        this.files.ensureDirectory(cachePath);
        java.util.Vector subdirs = new Vector();

        for (java.util.Iterator it = entries.entrySet().iterator(); it.hasNext();) {
            java.util.Map.Entry i = (java.util.Map.Entry) it.next();

            subdirs.add((String) i.getKey());
        }

        this.files.deleteSubdirectories(cachePath, subdirs);
        for (java.util.Iterator it = entries.entrySet().iterator(); it.hasNext();) {
            java.util.Map.Entry entry = (java.util.Map.Entry) it.next();
            CacheEntry cacheEntry = (CacheEntry) entry.getValue();
            String infoPath = cacheEntry.basePath + "/" + cacheEntry.id + "/__info";
            String content = cacheEntry.fileUtils.readText(infoPath);

            if(content != null && !content.equals("")) //valid info
            {
                // The file holds refresh time, refresh impressions, start time and impression
                // count, separated by spaces: 60000 5 1000 2 sets them in that order. A parse
                // error is printed and keeps the fields read before it.
                String parts[] = content.split(" ");
                try{
                    cacheEntry.refreshTimeMs = Long.parseLong(parts[0]);
                    cacheEntry.refreshImpressions = Integer.parseInt(parts[1]);
                    cacheEntry.startTimeMs = Long.parseLong(parts[2]);
                    cacheEntry.impressionCount = Integer.parseInt(parts[3]);
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            }
            // A waiting entry whose files are already on disk is marked finished instead of being
            // fetched again.
            if(cacheEntry.state == DownloadState.WAIT_FOR_DOWNLOAD && cacheEntry.isCachedOnDisk())
                cacheEntry.state = DownloadState.DOWNLOAD_FINISHED;
        }

        state = ManagerState.UPDATE_ASSETS;
    }

    private void processDownloads()
    {
        int i = 0;
        Object obj;
        for (Iterator k = entries.entrySet().iterator(); k.hasNext();)
        {
            java.util.Map.Entry j = (java.util.Map.Entry)k.next();
            obj = (CacheEntry)j.getValue();
            if((((CacheEntry) (obj)).isDownloading()))
                i++;
        }

        // Free slots: with the default limit of 1 and one entry downloading, this is 0, so nothing
        // new starts.
        int j = maxDownloading - i;
        int k = 0;
        if(j > k)
        {
            List list = new ArrayList();
//Iterate in Entries
            for (Iterator k1 = entries.entrySet().iterator(); k1.hasNext();)
            {
                java.util.Map.Entry l = (java.util.Map.Entry)k1.next();
                CacheEntry entry = (CacheEntry)l.getValue();
                // Invalid Cache
                if (entry.state == DownloadState.WAIT_FOR_DOWNLOAD || entry.isExpired())
                    list.add(entry);
            }

            // Fills the slots from waiting or expired entries, latest start time first: with one
            // slot and candidates at 100 and 300, only the one at 300 is refreshed. While maxStart
            // is 0 every candidate replaces the pick, so among start times of 0 the last one
            // iterated wins.
            int l = 0;
            do
            {
                if(l >= j || list.size() == 0)
                    break;
                // Pick the entry with the latest start time
                long maxStart = 0;
                CacheEntry selected = null;
                Iterator iterator = list.iterator();
                do
                {
                    if(!iterator.hasNext())
                        break;
                    CacheEntry candidate = (CacheEntry)iterator.next();
                    if(maxStart == 0 || maxStart < candidate.startTimeMs)
                    {
                        maxStart = candidate.startTimeMs;
                        selected = candidate;
                    }
                } while(true);
                list.remove(selected);
                selected.refresh();
                l++;
            } while(true);
        }
        // Advances entries that are fetching their info or their files; other states are left
        // alone.
        for (Iterator l = entries.entrySet().iterator(); l.hasNext();)
        {
            java.util.Map.Entry mapEntry = (java.util.Map.Entry)l.next();
            Object cacheObj = (CacheEntry)mapEntry.getValue();
            switch (((CacheEntry) cacheObj).state) {
                default:
                    continue;

                case DOWNLOAD_LIST:
                    if(((CacheEntry) (cacheObj)).listLoader.isPending())
                        continue;
                    if(((CacheEntry) (cacheObj)).listLoader.isFailed()) {
                        // displayCount is kept on the entry, allowing three retries (four
                        // attempts) before markFailed.
                        if (((CacheEntry) (cacheObj)).displayCount < 3) {

                            ((CacheEntry) (cacheObj)).displayCount++;
                            ((CacheEntry) (cacheObj)).requestCacheList();
                            continue;
                        }

                        ((CacheEntry) (cacheObj)).markFailed(223080);
                        continue;
                    }

                    // A parsed response is written to index.html in the entry's own folder, and
                    // the content field is cleared before deleteCache and checkFiles run.
                    if(((CacheEntry) (cacheObj)).parseInfo(new String(((CacheEntry) (cacheObj)).listLoader.responseBytes)))
                    {
                        FileUtils files = ((CacheEntry) (cacheObj)).fileUtils;
                        String id = ((CacheEntry) (cacheObj)).basePath + "/" + ((CacheEntry) (cacheObj)).id;
                        files.ensureDirectory(id);
                        files.writeString(((CacheEntry) (cacheObj)).content, id + "/index.html");
                        ((CacheEntry) (cacheObj)).content = null;
                        ((CacheEntry) (cacheObj)).deleteCache();
                        ((CacheEntry) (cacheObj)).checkFiles();
                    }
                    else
                    {
                        ((CacheEntry) (cacheObj)).markFailed(223081);
                    }
                    ((CacheEntry) (cacheObj)).listLoader = null;
                    continue;

                case DOWNLOAD_FILES:
                    ((CacheEntry) (cacheObj)).processFiles();
                    continue;
            }

        }
    }

    /**
     * Call repeatedly from one thread: it checks the refresh triggers, runs queued callbacks, then
     * takes one state-machine step.
     */
    public final void update()
    {
        if(state != ManagerState.DISABLED)
        {
            long l = this.files.getTimeMillis();
            // && binds before ||, so this fires once refreshIntervalMs has passed, or, when
            // refreshImpressions is non-zero, once enough impressions are counted. The
            // StartCallback it queues is drained a few lines below in this same call, so start()
            // resets the clock at once.
            if(l - lastRefreshTime >= refreshIntervalMs || refreshImpressions != 0 && impressionCount >= refreshImpressions)
                requestRefresh();
        }
        // The map is copied and cleared under the lock and the callbacks run after unlocking, so
        // other threads can enqueue meanwhile; that work waits for the next update().
        CallbackQueue queue = callbackQueue;
        queue.lock.lock();
        Map map = new HashMap();
        try
        {
            try{
                map.putAll(queue.pendingCallbacks);
            }
            catch(Exception exception) { }
            queue.pendingCallbacks.clear();
        }
        finally
        {
            queue.lock.unlock();
        }
        // Each request uses a new callback object as its key, so none replaces another, but
        // HashMap order is not fixed: a reset and an update queued together may run in either
        // order.
        for(Object obj : map.entrySet())
        {
            Object o = ((java.util.Map.Entry) obj).getKey();

            if (o instanceof UpdateCallback) {
                ((UpdateCallback) o).updateAssets((AdCacheManager) ((java.util.Map.Entry) obj).getValue());
                continue;
            }
            if (o instanceof ResetCallback) {
                ((ResetCallback) o).reset((AdCacheManager) ((java.util.Map.Entry) obj).getValue());
                continue;
            }
            if (o instanceof StartCallback) {
                ((StartCallback) o).start((AdCacheManager) ((java.util.Map.Entry) obj).getValue());
                continue;
            }
            if (o instanceof LockedIdsCallback) {
                List list = (List)((java.util.Map.Entry) obj).getValue();
                ((LockedIdsCallback) o).reportLocked((AdCacheManager)list.get(0), (CacheResult)list.get(1));
                continue;
            }
            if (o instanceof UsageCallback) {
                List usageArgs = (List)((java.util.Map.Entry) obj).getValue();
                ((UsageCallback) o).markUsed((AdCacheManager)usageArgs.get(0), (String)usageArgs.get(1));
            }
        }
        switch (state)
        {
            // start() has effect only the first time, so it can be called on every update(); the
            // result is read once the request is neither connecting nor reading.
            case DOWNLOAD_LIST:
                request.start();
                if (!request.isPending()) {
                    if (!request.isFailed()) {
                        String s = new String(request.responseBytes);
                        handleResponse(s);

                        request = null;
                        break;
                    }
                    // After the fourth failure the list is skipped for this cycle and downloads
                    // continue on the current entries.
                    if (retryCount < maxRetries) {
                        retryCount++;
                        requestCacheIds();
                    } else {
                        request = null;
                        state = ManagerState.UPDATE_ASSETS;

                        reportEvent(adType, 223078, 0);
                    }
                }
                break;

            default:
                break;
            case UPDATE_ASSETS:
                processDownloads();
                break;
        }
    }

    /**
     * Queued; the next update() builds the locked-id list and hands it to cacheResult.
     */
    public final void queryLocked(CacheResult cacheResult)
    {
        List list = new ArrayList();
        list.add(this);
        list.add(cacheResult);
        callbackQueue.enqueue(new LockedIdsCallback(this), list);
    }

    /**
     * Queued; a null or empty id counts a manager impression, and a real id counts one on that
     * entry if it exists.
     */
    public final void markUsed(String selectedId)
    {
        List list = new ArrayList();
        list.add(this);
        list.add(selectedId);
        callbackQueue.enqueue(new UsageCallback(this), list);
    }

    /**
     * Enables the manager and starts a new id-list request on the next update().
     */
    public final void requestUpdate()
    {
        UpdateCallback updateCallback = new UpdateCallback(this);
        callbackQueue.enqueue(updateCallback, this);
    }

    /**
     * On the next update(), disables the manager and drops its request and entries.
     */
    public final void requestReset()
    {
        ResetCallback resetCallback = new ResetCallback(this);
        callbackQueue.enqueue(resetCallback, this);
    }

    /**
     * No effect while DISABLED, since start() returns at once.
     */
    public final void requestRefresh()
    {
        StartCallback startCallback = new StartCallback(this);
        callbackQueue.enqueue(startCallback, this);
    }
}
