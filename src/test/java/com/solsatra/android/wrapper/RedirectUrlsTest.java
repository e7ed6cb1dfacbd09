/*
 * Starts the game's host activity with a fixed ANDROID_ID and fills RedirectUrls templates from
 * the device. The HD loading template must carry the game id, the hd id and a udid that decrypts
 * to the device id, end with "&enc=1" and leave no "#" placeholder. Any other template gets plain
 * substitutions, and the host is torn down at the end.
 */
package com.solsatra.android.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.provider.Settings;

import com.solsatra.android.GAND.GloftBBPM.Launch;
import com.solsatra.android.GAND.GloftBBPM.PortRunner;

import javax.microedition.midlet.c;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(PortRunner.class)
public class RedirectUrlsTest {
    @Test
    public void templatesAreFilledFromTheDevice() {
        // Sets the secure ANDROID_ID before the host starts, so the device id the templates use is
        // fixed.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        ActivityController<c> host = Launch.host();
        String hd = RedirectUrls.fillTemplate(RedirectUrls.hdLoadingUrlTemplate);
        // No "#" left means every placeholder in the template was replaced.
        assertFalse(hd.contains("#"));
        assertTrue(hd.endsWith("&enc=1"));
        Uri url = Uri.parse(hd);
        assertEquals(c.gameId, url.getQueryParameter("game"));
        assertEquals(DeviceInfo.getHdIdFv(), url.getQueryParameter("hdidfv"));
        // The udid travels encrypted; the server gets the device id back, space-padded
        assertEquals(DeviceInfo.getDeviceId(), CipherUtil.decrypt(url.getQueryParameter("udid")).trim());

        // Any other template gets the plain values
        String plain = RedirectUrls.fillTemplate("http://localhost/?udid=#ID#&op=#CARRIER#&lg=#LANG#");
        assertEquals("http://localhost/?udid=" + DeviceInfo.getDeviceId() + "&op=" + AppConfig.carrierName
                + "&lg=" + DeviceInfo.getLanguage(), plain);
        // Tears the activity down so that the next test starts from a new host.
        host.pause().stop().destroy();
    }
}
