// Stand-in for Google Play services' AdvertisingIdClient: there are no Play services here, so
// asking for the advertising id always fails with GooglePlayServicesNotAvailableException.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {
    private AdvertisingIdClient() {}

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        throw new GooglePlayServicesNotAvailableException(1);
    }

    public static class Info {
        private Info() {}
    }
}
