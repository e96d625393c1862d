// Stand-in for the Facebook ad network's ad: what its listeners are handed.
package com.facebook.ads;

public interface Ad {
}
