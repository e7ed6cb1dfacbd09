/*
 * Builds a small zip, points the installed package's sourceDir at it and checks the entry sizes
 * ApkFileReader reports. The order of setup matters: sourceDir is rewritten first, then
 * DeviceInfo.init runs, and only then is the reader fetched with getInstance.
 */
package com.solsatra.android.wrapper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.solsatra.android.GAND.GloftBBPM.PortRunner;

@RunWith(PortRunner.class)
public class ApkFileReaderTest {
    @Test
    public void entrySizesComeFromTheInstalledApk() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File apk = File.createTempFile("app", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // "assetsx.bin" starts with "assets" but is not below that folder, so the folder total
            // of 150 must leave out its 9 bytes.
            String[] names = { "classes.dex", "assets/levels.bin", "assets/sound/pop.ogg", "assetsx.bin" };
            int[] sizes = { 7, 100, 50, 9 };
            for (int i = 0; i < names.length; i++) {
                zip.putNextEntry(new ZipEntry(names[i]));
                // Each entry holds that many zero bytes, so its uncompressed size equals the value
                // in sizes.
                zip.write(new byte[sizes[i]]);
                zip.closeEntry();
            }
        }
        // Changes Robolectric's package info so the application's sourceDir names the temporary
        // zip.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.sourceDir = apk.getPath();
        shadowOf(activity.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
        DeviceInfo.init(activity);

        ApkFileReader reader = ApkFileReader.getInstance();
        assertEquals(7L, reader.getEntrySize("classes.dex"));
        // A folder sums the entries below it, and only those
        assertEquals(150L, reader.getEntrySize("assets"));
        // A name with no matching entry gives 0, and so does the empty name.
        assertEquals(0L, reader.getEntrySize("missing"));
        assertEquals(0L, reader.getEntrySize(""));
        // Four entries were written, and none of them is a folder entry.
        assertEquals(4, reader.getEntryCount());
    }
}
