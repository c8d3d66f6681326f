/* Stand-in for the AppLovin MAX SDK's loaded ad, as its revenue callbacks hand it on. */
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    double getRevenue();

    String getNetworkName();

    String getRevenuePrecision();
}
