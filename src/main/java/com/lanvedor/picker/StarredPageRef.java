/*
 * Wraps a StarredGifPage so it can be handed to StarredGifAdapter.load; only classes in this
 * package can create one.
 */
package com.lanvedor.picker;

public final class StarredPageRef {
    public final StarredGifPage page;

    StarredPageRef(StarredGifPage page) {
        this.page = page;
    }
}
