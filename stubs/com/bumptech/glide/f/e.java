// Stand-in for the image loader's options: a(id) placeholder, b(id) error image, b(strategy) cache strategy.
package com.bumptech.glide.f;

import com.bumptech.glide.load.b.i;

public class e {
    public int placeholder;
    public int error;

    public e a(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public e b(int error) {
        this.error = error;
        return this;
    }

    public e b(i strategy) {
        return this;
    }
}
