package com.lanvedor.util;

import java.util.concurrent.CompletableFuture;

/**
 * A result handed over from another thread; get() blocks until it is set.
 */
public class ResultFuture<T> extends CompletableFuture<T> {
}
