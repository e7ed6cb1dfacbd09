/*
 * Checks on a background thread, started by start2, whether any running process matches a block
 * list, and if so shows a localized warning through ActivityMessage. The block list holds salted
 * SHA-256 hex digests of process names from a built-in table. getInstance also starts a download
 * into a cache file whose JSON entries are later added to the same list. run waits five seconds,
 * merges the cached JSON once, and hashes every running process name with the salt to check it
 * against the list. On a match, the language comes from the game's saved preference or the device
 * locale, and the warning is shown. All state is static, so the whole process shares one detector.
 */
package com.solsatra.android.GAND.GloftBBPM;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.solsatra.android.wrapper.AppConfig;
import com.solsatra.android.wrapper.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RunningAppDetector implements Runnable {
    /**
     * Set by the constructor and used by showWarning to start the warning activity.
     */
    private static Activity activity = null;
    /**
     * Name of the cache file the downloader writes and run reads back.
     */
    private static String cacheKey = "ghqis10k";
    /**
     * Address the block-list JSON is downloaded from; getInstance turns it into a String with the
     * platform charset.
     */
    private static byte[] serverUrlBytes = {104, 116, 116, 112, 115, 58, 47, 47, 105, 97, 112, 46, 101, 120, 97, 109, 112, 108, 101, 47, 102, 114, 101, 101, 109, 105, 117, 109, 47, 103, 111, 108, 100, 47, 97, 112, 105, 47, 104, 97, 99, 107, 101, 114, 95, 116, 111, 111, 108, 115, 47};
    private static RunningAppDetector instance = null;
    private static Thread worker = null;
    private static boolean started = false;
    private static UrlFileDownloader localStore = null;
    private static String rawJson = null;
    /**
     * Once true it stays true, and later runs skip all work.
     */
    public static boolean blockedAppFound = false;
    /**
     * Cleared only after the cache file has been read, so the JSON is merged at most once per
     * process but retried on each run until the file exists.
     */
    private static boolean firstLoad = true;
    /**
     * Lowercase SHA-256 hex digests of a process name with hashSalt appended, since process names
     * are compared only in this hashed form.
     */
    private static final String[] blockedHashes = {"3e396a55df7ae61ad8d5bc55e45d6e6a286eca7025d15035779946502495c99a", "69c96a447f0999a41a4ee610215717076435f0f8531a0abd1064f8893c5e5305", "236fb6c67fb3b2e0a522b2e626e691a9235aad481ddbe66c22ea9a5be4d15ba9", "d7a0b54b54e70efc50333188ad59e29d1a3e8667042c2a91297ff3712e94d277", "4c82e2b20d658730ae684012d524918f5c9611bd978e808302065a6ceed46de6", "b7e2f33339d96fde818016ce96ca688eaa27eb3749a70bd8fc4a516c7d299186", "f5a6f17c502d3721776a061cdaba9259a28f92123dd3371a6c03c605650e7247", "b10ae0c5ccf7fd0e37e82022dc25b31ee986d1ae9058d3e86f78231a0c89680a", "679ffb737ad96acc255d6d560876dbb45c70701167c2ed2467e2487eeaf1f05c", "738d686ddd2878a7976ec25bc84f2d481de957cc659bb738368257d85ffe0b4a", "2e679126f653ce9531e2ac6d4cee685c333d6a29ba425a62e32cb23768c10d27", "065a8b2102191d6759de20f998f9cee10bbf41860b3502defd254b03c486f2ed", "29cc057ecd905495a052c6ea2fa8f10ba73175d1b64fc90d34b341e91ab90ef8", "574c362e643e04194b621a19b3e0727dadbb74b013e0d41cfcc98cc2c5d9289f", "59f956e457e3000da5d3ab6c57d743a999936348d2a284bfe3b644e3c2ffb998", "55cc3f0a2d4c5d990a5e4977252354b9e8366dd00d99ce4b0678ae9ef2396068", "b699f6aee89199130c69055f8e85411dc176fcffb8b0f79c0f6b02eccd4a16d9", "dd46666b8249a6db30d9539803be982c1befa46b47ad18888edd9a5cbf6a33ec", "8e8f10cc772526f8527771558d585c54e2fc5f86f6a6ab9bd958badb9918e1eb", "998b06939b6fe26673f6a3f6ad253c947fed0978af4a26a9fe4d15f1593f3374", "f8974b0157c0e1c960fd066191566f85b1d959f7a1a9ad42b0c6429e21d172d3", "fafc98fabade1f34d2fbf3058870372d92950dbe4bcc3d31614d855ee97a2e27", "677185e85caa0684d628d8c67b197856608ce746275cb581800ca5f8619dbf9f", "aeeaae74b491facceddd6c13a932cb8e43c87b8328de90c82bad2c1fb5555f1d", "cc3d09e9ba51e348df4d2d8102ae08ff46d9e2b820e0e80269ce43058c53fdc2", "6fd579f0188c744a996e007f823721101c831e3707d72f3867e1796d25c62e59"};
    private static final byte[] hashSalt = "HASH_SALT_PLACEHOLDER".getBytes();
    /**
     * Filled from blockedHashes on the first getInstance and extended from the cached JSON.
     * contains uses String.equals, so the case of the hex digits matters.
     */
    private static ArrayList blockedList = new ArrayList();
    /**
     * Indexed in step with localeCodes, so both arrays must keep the same length and order. CZ and
     * NL map to the English text, and SC and ZH map to the CN text.
     */
    private static int[] warningStringIds = {R.string.DECTECT_RUNNING_APP_WARNING_EN, R.string.DECTECT_RUNNING_APP_WARNING_DE, R.string.DECTECT_RUNNING_APP_WARNING_FR, R.string.DECTECT_RUNNING_APP_WARNING_IT, R.string.DECTECT_RUNNING_APP_WARNING_SP, R.string.DECTECT_RUNNING_APP_WARNING_BR, R.string.DECTECT_RUNNING_APP_WARNING_JP, R.string.DECTECT_RUNNING_APP_WARNING_CN, R.string.DECTECT_RUNNING_APP_WARNING_KR, R.string.DECTECT_RUNNING_APP_WARNING_RU, R.string.DECTECT_RUNNING_APP_WARNING_TR, R.string.DECTECT_RUNNING_APP_WARNING_PL, R.string.DECTECT_RUNNING_APP_WARNING_EN, R.string.DECTECT_RUNNING_APP_WARNING_EN, R.string.DECTECT_RUNNING_APP_WARNING_TH, R.string.DECTECT_RUNNING_APP_WARNING_VI, R.string.DECTECT_RUNNING_APP_WARNING_AR, R.string.DECTECT_RUNNING_APP_WARNING_ID, R.string.DECTECT_RUNNING_APP_WARNING_ZT, R.string.DECTECT_RUNNING_APP_WARNING_CN, R.string.DECTECT_RUNNING_APP_WARNING_CN, R.string.DECTECT_RUNNING_APP_WARNING_ES_LATAM};
    private static String warningMessage = "";
    private static AlertDialog warningDialog = null;
    private static String[] localeCodes = {"EN", "DE", "FR", "IT", "SP", "BR", "JP", "CN", "KR", "RU", "TR", "PL", "CZ", "NL", "TH", "VI", "AR", "ID", "ZT", "SC", "ZH", "ES_LATAM"};

    /**
     * Casts the context to Activity, so DeviceInfo.getContext must return one when the first
     * instance is made or the cast throws.
     */
    private RunningAppDetector() {
        activity = (Activity) DeviceInfo.getContext();
    }

    /**
     * Adding 256 before toString and dropping the first character pads each byte to two lowercase
     * hex digits; for example, 0x0A gives 266, "10a", then "0a". If the algorithm or charset is
     * missing, the exception is swallowed and an empty string comes back, which matches no list
     * entry.
     */
    private static String sha256Hex(String input) {
        StringBuffer hexBuf = new StringBuffer();
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.reset();
            digest.update(input.getBytes("UTF-8"));
            byte[] hashBytes = digest.digest();
            for (int i = 0; i < hashBytes.length; i++) {
                hexBuf.append(Integer.toString((hashBytes[i] & 255) + 256, 16).substring(1));
            }
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
        }
        return hexBuf.toString();
    }

    /**
     * Returns the index of localeCode in localeCodes only when its language is among the JVM's
     * available locales; otherwise, and for null, it returns 0, the English entry. For example,
     * "kr" matches index 8, becomes "ko", and 8 is returned if any available locale has language
     * ko.
     */
    private static int findLocaleIndex(String localeCode) {
        if (localeCode != null) {
            // "es" is looked up as SP before matching.
            String code = localeCode.equalsIgnoreCase("es") ? "sp" : localeCode;
            String trimmedCode = code.trim();
            for (int i = 0; i < localeCodes.length; i++) {
                if (trimmedCode.equalsIgnoreCase(localeCodes[i])) {
                    ArrayList systemLangs = new ArrayList();
                    Locale[] availableLocales = Locale.getAvailableLocales();
                    for (int j = 0; j < availableLocales.length; j++) {
                        String lang = availableLocales[j].getLanguage();
                        // zh_TW and pt_BR are recorded under the game's own codes so that ZT and
                        // BR can match.
                        if (availableLocales[j].toString().equalsIgnoreCase("zh_TW")) {
                            lang = "zt";
                        } else if (availableLocales[j].toString().equalsIgnoreCase("pt_BR")) {
                            lang = "br";
                        }
                        systemLangs.add(lang);
                    }
                    // Always added, so ES_LATAM matches regardless of which locales are installed.
                    systemLangs.add("es_latam");
                    String target = trimmedCode.toLowerCase();
                    // Maps the game's codes to Java language tags: JP to ja, CH, CN and SC to zh, ID
                    // to in, SP to es, KR to ko.
                    if (target.equalsIgnoreCase("jp")) {
                        target = "ja";
                    } else if (target.equalsIgnoreCase("ch") || target.equalsIgnoreCase("cn") || target.equalsIgnoreCase("sc")) {
                        target = "zh";
                    } else if (target.equalsIgnoreCase("id")) {
                        target = "in";
                    } else if (target.equalsIgnoreCase("sp")) {
                        target = "es";
                    } else if (target.equalsIgnoreCase("kr")) {
                        target = "ko";
                    }
                    if (systemLangs.indexOf(target) >= 0) {
                        return i;
                    }
                }
            }
            return 0;
        }
        return 0;
    }

    /**
     * The first call builds the instance, copies the built-in digests into blockedList and starts
     * downloading the remote list into the cache file. Later calls return the same instance and do
     * no work. It is not synchronized, so concurrent first calls could run this setup twice.
     */
    private static RunningAppDetector getInstance() {
        if (instance == null) {
            instance = new RunningAppDetector();
            for (int i = 0; i < blockedHashes.length; i++) {
                blockedList.add(blockedHashes[i]);
            }
            if (localStore == null) {
                localStore = new UrlFileDownloader();
                // The output name is set before the download starts, so the file is written under
                // cacheKey.
                UrlFileDownloader.setOutputFileName(cacheKey);
            }
            localStore.startDownload(new String(serverUrlBytes));
            firstLoad = true;
        }
        return instance;
    }

    /**
     * started prevents a second worker while one is running, and run clears it when a check
     * finishes.
     */
    public static void start2() {
        if (!started) {
            started = true;
            worker = new Thread(getInstance());
            worker.start();
        }
    }

    public static void init() {
    }

    /**
     * Opens ActivityMessage with the current warningMessage and the configured orientation, using
     * the activity captured by the constructor.
     */
    public static void showWarning() {
        Intent warnIntent = new Intent(activity, ActivityMessage.class);
        warnIntent.putExtra("warning_message", warningMessage);
        warnIntent.putExtra("orientation", AppConfig.orientation);
        activity.startActivity(warnIntent);
    }

    /**
     * From Lollipop on, process names come from ProcessList. Before that, they come from
     * ActivityManager's running app processes plus the processes of running services, without
     * duplicates.
     */
    private static boolean isBlockedAppRunning(Context ctx) {
        List<String> processNames;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            processNames = ProcessList.getRunningProcesses();
        } else {
            processNames = new ArrayList<>();
            // "activity" is the value of Context.ACTIVITY_SERVICE.
            for (ActivityManager.RunningAppProcessInfo procInfo : ((ActivityManager) ctx.getSystemService("activity")).getRunningAppProcesses()) {
                processNames.add(procInfo.processName);
            }
            for (ActivityManager.RunningServiceInfo svcInfo : ((ActivityManager) ctx.getSystemService("activity")).getRunningServices(Integer.MAX_VALUE)) {
                if (!processNames.contains(svcInfo.process)) {
                    processNames.add(svcInfo.process);
                }
            }
        }
        // Each process name is salted and hashed, then matched against the block list
        String salt = new String(hashSalt);
        boolean found = false;
        for (String processName : processNames) {
            // The salt is appended rather than prepended, so list entries must be digests of the
            // name followed by the salt.
            String hashed = sha256Hex(processName + salt);
            if (blockedList.contains(hashed)) {
                found = true;
                // Stops at the first match, since the result only says whether any name matched.
                break;
            }
        }
        return found;
    }

    @Override
    public final void run() {
        try {
            // Each check begins after a five-second pause, and an interrupt only shortens it.
            Thread.sleep(5000);
        } catch (Exception e) {
        }
        if (!blockedAppFound) {
            // The cached JSON is merged only while firstLoad is true and the file exists; if the
            // file is missing, the next run tries again.
            if (firstLoad && UrlFileDownloader.fileExists(cacheKey)) {
                byte[] fileData = UrlFileDownloader.readFileBytes(cacheKey);
                if (fileData != null) {
                    rawJson = new String(fileData);
                    try {
                        // Expected shape is an array of objects that each hold a packages array of
                        // strings, so [{"packages":["a","b"]}] adds a and b. A parse error stops
                        // the merge at that point, keeps the entries added so far, and still
                        // clears firstLoad.
                        JSONArray rootArray = new JSONArray(rawJson);
                        for (int i = 0; i < rootArray.length(); i++) {
                            JSONObject entry = rootArray.getJSONObject(i);
                            JSONArray packages = entry.getJSONArray("packages");
                            for (int j = 0; j < packages.length(); j++) {
                                String pkg = packages.getString(j);
                                // Entries are added as given, not hashed, so they only match when
                                // they are already digests in sha256Hex's form.
                                if (!blockedList.contains(pkg)) {
                                    blockedList.add(pkg);
                                }
                            }
                        }
                    } catch (JSONException e) {
                    }
                    firstLoad = false;
                }
            }
            if (isBlockedAppRunning(DeviceInfo.getContext())) {
                blockedAppFound = true;
            }
            if (blockedAppFound) {
                // The saved game language takes priority; without one, the device locale decides,
                // using zt and br for zh_TW and pt_BR as findLocaleIndex does.
                String gameLang = DeviceInfo.getStringPreference("PREFERENCES_GAME_LANGUAGE", "", DeviceInfo.getContext().getPackageName());
                if (gameLang == null) {
                    gameLang = "";
                }
                if (gameLang.length() == 0) {
                    String deviceLocale = DeviceInfo.getLocaleString();
                    if (deviceLocale.equalsIgnoreCase("zh_TW")) {
                        gameLang = "zt";
                    } else if (deviceLocale.equalsIgnoreCase("pt_BR")) {
                        gameLang = "br";
                    } else {
                        gameLang = DeviceInfo.getLanguage();
                    }
                }
                int localeIdx = findLocaleIndex(gameLang);
                // findLocaleIndex returns either a localeCodes index or 0, and both arrays have 22
                // entries, so this lookup stays in range.
                warningMessage = DeviceInfo.getActivity().getString(warningStringIds[localeIdx]);
                showWarning();
            }
            // Reset only when a check ran. Once blockedAppFound is true, a later run skips the
            // whole block and leaves started set, so start2 starts no more checks.
            worker = null;
            started = false;
        }
    }
}
