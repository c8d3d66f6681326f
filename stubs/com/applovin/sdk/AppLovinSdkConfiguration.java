/* Stand-in for the AppLovin MAX SDK's configuration, handed to the listener once it started. */
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
