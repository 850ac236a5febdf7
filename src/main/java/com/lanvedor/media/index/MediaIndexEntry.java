/*
 * Immutable record of an indexed file: its path, its content hash and the media type byte stored
 * with it.
 */
package com.lanvedor.media.index;

import java.io.File;

public final class MediaIndexEntry {
  public final File file;
  public final String fileHash;
  public final byte mediaType;
  MediaIndexEntry(File file, String fileHash, byte mediaType) {
    this.file = file;
    this.fileHash = fileHash;
    this.mediaType = mediaType;
  }
}
