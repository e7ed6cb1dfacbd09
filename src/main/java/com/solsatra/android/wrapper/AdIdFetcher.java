package com.solsatra.android.wrapper;

import java.io.IOException;

final class AdIdFetcher extends Thread
{
    @Override
    public final void run() {
        try {
            final com.google.android.gms.a.a.a adInfo;
            if ((adInfo = android.support.v4.a.g.getAdvertisingIdInfo(DeviceInfo.getContext())) != null) {
                DeviceInfo.adId = adInfo.getId();
                DeviceInfo.adIdLimited = adInfo.qf();
                if (adInfo.qf()) {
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
        catch (com.google.android.gms.b.e ex2) {
            DeviceInfo.adIdStatus = 4;
        }
        catch (IOException ex3) {
            DeviceInfo.adIdStatus = 4;
        }
        catch (com.google.android.gms.b.d ex4) {
            DeviceInfo.adIdStatus = 2;
        }
        catch (Exception ex5) {
            DeviceInfo.adIdStatus = 4;
        }
    }
}
