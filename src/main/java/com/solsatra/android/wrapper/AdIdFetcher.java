/*
 * Runs on its own thread to read the advertising identifier and record it, with a status code, in
 * static fields of DeviceInfo. A non-null Info sets adId and the limit-tracking flag, and sets
 * status 5 when tracking is limited or 0 otherwise. A null result leaves all three fields
 * unchanged. Google Play services being unavailable sets status 2, and every other caught
 * exception sets 4.
 */
package com.solsatra.android.wrapper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

final class AdIdFetcher extends Thread
{
    @Override
    public final void run() {
        try {
            final AdvertisingIdClient.Info adInfo;
            if ((adInfo = android.support.v4.a.g.getAdvertisingIdInfo(DeviceInfo.getContext())) != null) {
                DeviceInfo.adId = adInfo.getId();
                DeviceInfo.adIdLimited = adInfo.isLimitAdTrackingEnabled();
                if (adInfo.isLimitAdTrackingEnabled()) {
                    DeviceInfo.adIdStatus = 5;
                }
                else {
                    DeviceInfo.adIdStatus = 0;
                }
            }
        }
        catch (IllegalStateException ex) {
            DeviceInfo.adIdStatus = 4;
        }
        catch (GooglePlayServicesRepairableException ex2) {
            DeviceInfo.adIdStatus = 4;
        }
        catch (IOException ex3) {
            DeviceInfo.adIdStatus = 4;
        }
        catch (GooglePlayServicesNotAvailableException ex4) {
            DeviceInfo.adIdStatus = 2;
        }
        catch (Exception ex5) {
            DeviceInfo.adIdStatus = 4;
        }
    }
}
