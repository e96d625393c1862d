// Stand-in for the Facebook ad network's error: getErrorMessage() its message; every load ends in this one.
package com.facebook.ads;

public class AdError {
    AdError() {
    }

    public String getErrorMessage() {
        // Fixed text; the SDK's message names the actual failure.
        return "No ad network is reachable here";
    }
}
