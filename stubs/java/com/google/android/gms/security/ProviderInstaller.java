// Stand-in for Google Play services' ProviderInstaller: installIfNeeded simply returns, the
// security provider is taken as current. The real one needs the Play services app, absent here.
package com.google.android.gms.security;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class ProviderInstaller {

    private ProviderInstaller() {
    }

    public static void installIfNeeded(Context context)
            throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
        // Nothing to install: the platform's security provider is taken as current.
    }
}
