// Stand-in for the image loader's cache strategy: the loader keeps no cache, so b (none) is the only value.
package com.bumptech.glide.load.b;

public enum i {
    b
}
