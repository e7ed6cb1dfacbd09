/*
 * Reads the app's own installed APK as a zip archive. It reports the size of a named entry, the
 * summed size of every entry under a directory prefix, or the total entry count. The archive path
 * comes from ApplicationInfo.sourceDir, looked up through DeviceInfo's context on each call, and
 * each call opens and closes its own ZipFile.
 */
package com.solsatra.android.wrapper;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ApkFileReader
{
    private static ApkFileReader instance;
    
    static {
        ApkFileReader.instance = null;
    }
    
    private ApkFileReader() {
    }
    
    /**
     * Creates the shared instance on first call and returns it afterwards. The object holds no
     * state, so its methods behave the same on any instance.
     */
    public static ApkFileReader getInstance() {
        if (ApkFileReader.instance == null) {
            ApkFileReader.instance = new ApkFileReader();
        }
        return ApkFileReader.instance;
    }
    
    private static String getApkPath() {
        final PackageManager packageManager = DeviceInfo.getContext().getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(DeviceInfo.getContext().getPackageName(), 0);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return applicationInfo.sourceDir;
    }
    
    // Size of a single entry, or the summed size of all entries under a directory
    public final long getEntrySize(String s) {
        // A null or empty name returns 0 without opening the archive.
        if (s == null || s.isEmpty()) {
            return 0L;
        }
        final String apkPath = getApkPath();
        long n = 0L;
        try {
            final ZipFile zipFile;
            final ZipEntry entry;
            // An exact entry match wins. ZipEntry.getSize gives the uncompressed size, or -1 when
            // the archive does not record it.
            if ((entry = (zipFile = new ZipFile(apkPath)).getEntry(s)) != null) {
                n = entry.getSize();
            }
            else {
                long n2 = 0L;
                // Appending the separator keeps a name such as res/raw from also matching
                // res/raw2. With entries res/raw/a of 10 bytes and res/raw/b of 5 bytes, the sum
                // is 15.
                if (!s.endsWith(File.separator)) {
                    s += File.separator;
                }
                final Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    final ZipEntry zipEntry;
                    if ((zipEntry = entries.nextElement()).getName().startsWith(s)) {
                        n2 += zipEntry.getSize();
                    }
                }
                n = n2;
            }
            zipFile.close();
        }
        catch (Exception ex) {}
        return n;
    }
    
    public final int getEntryCount() {
        final String apkPath = getApkPath();
        int size = 0;
        try {
            final ZipFile zipFile;
            // size() counts every entry, directory entries included. Failing to open the archive
            // leaves the result at 0.
            size = (zipFile = new ZipFile(apkPath)).size();
            zipFile.close();
        }
        catch (Exception ex) {}
        return size;
    }
}
