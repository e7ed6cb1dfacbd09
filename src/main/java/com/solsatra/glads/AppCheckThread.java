/*
 * Sends the ad server, via op=appstatus, the part of installedApps that also appears in the set
 * op=appcheck returns, then clears AdManager.installedAppsChecked. Without an appcheck response
 * nothing is posted and the flag keeps its value.
 */
package com.solsatra.glads;

import java.util.HashSet;
import java.util.Set;

final class AppCheckThread extends Thread
{
    private Set installedApps;

    AppCheckThread(Set installedApps)
    {
        this.installedApps = installedApps;
    }

    public final void run()
    {
        String response = AdManager.postRequest(AdManager.getAdServerUrl() + "?op=appcheck", AdManager.buildEncryptedBaseQuery(), -1);

        if (response != null)
        {
            Set gladsInstalledApps = AdManager.parseIntSet(response);
            // Copied, so retainAll leaves the caller's set unchanged.
            Set postSet = new HashSet<Integer>(this.installedApps);
            postSet.retainAll(gladsInstalledApps);

            AdManager.postRequest(AdManager.getAdServerUrl() + "?op=appstatus", AdManager.buildEncryptedQuery("&appstatus=" + AdManager.formatIntSet(postSet)), -1);
            AdManager.installedAppsChecked.set(false);
        }
    }
}
