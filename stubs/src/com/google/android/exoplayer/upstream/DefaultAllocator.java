/*
 * Stand-in for ExoPlayer 1.x, written for this project. The allocator the builders create; it
 * allocates nothing, since no media is loaded.
 */
package com.google.android.exoplayer.upstream;

public final class DefaultAllocator implements Allocator {

    /**
     * The size argument is ignored.
     */
    public DefaultAllocator(int individualAllocationSize) {
    }
}
