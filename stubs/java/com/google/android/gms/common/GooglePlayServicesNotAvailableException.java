// Stand-in for Google Play services' GooglePlayServicesNotAvailableException.
// The real one comes with the Play services client library, which needs an app absent here.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {

    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
