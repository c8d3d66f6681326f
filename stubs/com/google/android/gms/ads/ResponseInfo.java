/* Stand-in for the Google Mobile Ads SDK's ad response info: it carries what its caller gives. */
package com.google.android.gms.ads;

public final class ResponseInfo {
    private final String mediationAdapterClassName;

    public ResponseInfo(String mediationAdapterClassName) {
        this.mediationAdapterClassName = mediationAdapterClassName;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }
}
