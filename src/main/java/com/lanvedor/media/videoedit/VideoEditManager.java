package com.lanvedor.media.videoedit;

import com.lanvedor.AccountInfo;
import com.lanvedor.TranscodeJobManager;
import com.lanvedor.core.AppContextHolder;
import com.lanvedor.fieldstats.FieldStatsLogger;
import com.lanvedor.MediaCache;
import com.lanvedor.media.queue.TranscodeQueue;

import java.io.File;
import java.util.UUID;

public class VideoEditManager {

  public static volatile VideoEditManager instance;

  final TranscodeQueue transcodeQueue;

  public final AppContextHolder core;

  public final AccountInfo fileStorage;

  public final FieldStatsLogger fieldStats;

  public final TranscodeJobManager settings;

  public final MediaCache mediaCache;

  public VideoEditManager(AppContextHolder core,
                          AccountInfo fileStorage, FieldStatsLogger stats,
                          TranscodeQueue transcodeQueue, TranscodeJobManager settings,
                          MediaCache mediaCache
  ) {
    this.core = core;
    this.fileStorage = fileStorage;
    this.fieldStats = stats;
    this.transcodeQueue = transcodeQueue;
    this.settings = settings;
    this.mediaCache = mediaCache;
  }

  /**
   * Checks whether the file is already held by the job manager, the media
   * cache or the transcode queue. All three are always queried.
   *
   * @return <code>true</code> if any of them holds the file,
   *    <code>false</code> otherwise.
   */
  public final boolean shouldReEncode(android.support.design.widget.e.c fileSource, byte transcodeMediaType) {
    // Uses the non-short-circuit | on purpose. With || the cache and queue lookups would be
    // skipped once an earlier check returned true.
    return settings.getQueue(transcodeMediaType).contains(fileSource) |
            mediaCache.contains(fileSource) |
            transcodeQueue.contains(fileSource);
  }

  /**
   * Provides a file with a random name and a .jpg extension.
   */
  public final File createTempFile() {
    // A random UUID keeps concurrent calls from picking the same name. The extension is ".jpg"
    // whatever is later written to the file.
    final String name = UUID.randomUUID().toString();
    return fileStorage.getTempFile(name + ".jpg");
  }

}
