// Stand-in for the Facebook ad network's native ad: only its media cache flags (b_2) are used.
package com.facebook.ads;

public class t {
    public enum b_2 {
        ALL
    }
}
