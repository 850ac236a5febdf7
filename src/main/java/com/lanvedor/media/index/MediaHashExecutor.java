/*
 * Runs file-hash work on a pool of four threads, turning each submitted key, cast to PendingFile,
 * into a MediaHashTask bound to the given NetworkStateChecker.
 */
package com.lanvedor.media.index;

import com.lanvedor.NetworkStateChecker;
import com.lanvedor.media.KeyedTaskExecutor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class MediaHashExecutor extends KeyedTaskExecutor {

  private final NetworkStateChecker indexer;

  public MediaHashExecutor(NetworkStateChecker indexer) {
    // Core and maximum size are both 4 and the queue is unbounded, so extra tasks wait in the
    // queue and no fifth thread starts; the core threads also exit after 15 idle seconds.
    super(new ThreadPoolExecutor(4, 4, 15L,
          TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()) {{
            allowCoreThreadTimeOut(true);
    }});
    this.indexer = indexer;
  }

  @Override
  public final Runnable createTask(Object key, Object args) {
    final PendingFile request = (PendingFile) key;
    return new MediaHashTask(indexer, request);
  }
}
