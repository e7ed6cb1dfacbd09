package com.solsatra.android.wrapper;

import java.io.IOException;

final class AdIdFetcher extends Thread
{
    @Override
    public final void run() {
        try {
            final com.google.android.gms.a.a.a adInfo;
            if ((adInfo = android.support.v4.a.g.e(DeviceInfo.getContext())) != null) {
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
            String s = "getGoogleAdId: ex1: " + ex.getMessage();
        }
        catch (com.google.android.gms.b.e ex2) {
            DeviceInfo.adIdStatus = 4;
            String s2 = "getGoogleAdId: ex2: " + ex2.getMessage();
        }
        catch (IOException ex3) {
            DeviceInfo.adIdStatus = 4;
            String s3 = "getGoogleAdId: ex3: " + ex3.getMessage();
        }
        catch (com.google.android.gms.b.d ex4) {
            DeviceInfo.adIdStatus = 2;
            String s4 = "getGoogleAdId: ex4: " + ex4.getMessage();
        }
        catch (Exception ex5) {
            DeviceInfo.adIdStatus = 4;
            String s5 = "getGoogleAdId: ex5: " + ex5.getMessage();
        }
        String s6 = "getGoogleAdId: " + DeviceInfo.adId;
    }
}
