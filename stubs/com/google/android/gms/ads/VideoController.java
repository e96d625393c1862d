// Stand-in for the Google ad network's video controller: no ad, so no video.
package com.google.android.gms.ads;

public class VideoController {
    public boolean hasVideoContent() {
        return false;
    }
}
