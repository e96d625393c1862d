// Stand-in for the Facebook ad network's error: b() its message; every load ends in this one.
package com.facebook.ads;

public class c_2 {
    c_2() {
    }

    public String b() {
        return "No ad network is reachable here";
    }
}
