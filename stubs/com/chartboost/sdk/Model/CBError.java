// Stand-in for the Chartboost SDK's error model (the SDK is not served): the two error enums that
// ChartboostDelegateJoin hands on.
package com.chartboost.sdk.Model;

public final class CBError {
    public enum CBImpressionError {
        NO_AD_FOUND
    }

    public enum CBClickError {
        URI_INVALID
    }
}
