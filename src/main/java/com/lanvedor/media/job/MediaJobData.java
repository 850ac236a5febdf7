/*
 * Immutable description of a job's media file: type, size, hash, MIME type, encryption info,
 * duration and delivery flags, all set once by the constructor.
 */
package com.lanvedor.media.job;

import com.lanvedor.media.MediaEncryptionInfo;

import java.io.File;

/**
 * Data describing the media file of a job.
 */
public final class MediaJobData {

  public final byte mediaType;

  public final int maxDimension;

  public final File file;

  public final long fileSize;

  public final MediaEncryptionInfo encryption;

  public final String mimeType;

  /**
   * MediaJobParams.fromMessage fills this with the message's fileSha256.
   */
  public final String fileHash;

  public final int durationSeconds;

  /**
   * MediaJobParams.fromMessage fills this from message.isStreamable.
   */
  public final boolean streamable;

  public final String destination;

  /**
   * Set from the constructor's isForwarded argument; fromMessage always passes true.
   */
  public final boolean forwarded;

  public MediaJobData(byte mediaType, int maxDimension, File file, long fileSize, MediaEncryptionInfo encryption, String mimeType, String fileHash, int durationSeconds, boolean streamable, String destination, boolean isForwarded) {
    this.mediaType = mediaType;
    this.maxDimension = maxDimension;
    this.file = file;
    this.fileSize = fileSize;
    this.encryption = encryption;
    this.mimeType = mimeType;
    this.fileHash = fileHash;
    this.durationSeconds = durationSeconds;
    this.streamable = streamable;
    this.destination = destination;
    this.forwarded = isForwarded;
  }


}
