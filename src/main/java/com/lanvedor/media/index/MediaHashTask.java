/*
 * Hashes one pending file on a pool thread and wraps the hash string in a MediaHashResult, which
 * MediaIndexSaveCallback later casts back and stores.
 */
package com.lanvedor.media.index;

import com.lanvedor.NetworkStateChecker;
import com.lanvedor.async.ComputeTask;
import com.lanvedor.util.MediaFileUtils;

import java.io.IOException;

public final class MediaHashTask extends ComputeTask {

  private final NetworkStateChecker indexer;
  private final PendingFile request;

  MediaHashTask(NetworkStateChecker indexer, PendingFile request) {
    this.indexer = indexer;
    this.request = request;
  }

  @Override
  protected final Object compute() throws IOException {
    // An IOException from reading the file propagates out of compute instead of producing a
    // result.
    final String hash = MediaFileUtils.computeFileHash(request.file);
    return new MediaHashResult(hash);
  }

  public static final class MediaHashResult {

    public final String hash;

    public MediaHashResult(String hash) {
      this.hash = hash;
    }
  }
}
