// Stand-in for the Facebook ad network's native ad view: only its view types (a_2) are used.
package com.facebook.ads;

public class w {
    public enum a_2 {
        HEIGHT_300
    }
}
