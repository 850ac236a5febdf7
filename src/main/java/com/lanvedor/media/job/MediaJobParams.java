/*
 * Bundles what a media job needs: a source key, request options, transcode parameters and upload
 * data. fromMessage derives all of them from one pending media message. The transcode side takes
 * the original and current files, trims, doodle and quality settings, while the upload side takes
 * the stored file, size, hash and encryption info.
 */
package com.lanvedor.media.job;

import com.lanvedor.ChatMediaHelper;
import com.lanvedor.MediaDataSnapshot;
import com.lanvedor.PendingMediaMessage;
import com.lanvedor.media.MediaEncryptionInfo;
import com.lanvedor.media.request.RequestOptions;
import com.lanvedor.media.transcode.TranscodeCheck;
import com.lanvedor.media.transcode.TranscodeOptions;
import com.lanvedor.media.transcode.TranscodeParams;
import com.lanvedor.media.transcode.TranscodeQuality;
import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.protocol.messages.StickerMessage;
import com.lanvedor.stickers.StickerEmojis;
import com.lanvedor.util.Checks;

public final class MediaJobParams {

  public final String sourceKey;

  public final RequestOptions requestOptions;

  public final TranscodeParams transcodeParams;

  public final MediaJobData uploadParams;

  public MediaJobParams(String sourceKey,
      RequestOptions requestOptions,
      TranscodeParams transcodeParams,
      MediaJobData uploadParams) {
    this.sourceKey = sourceKey;
    this.requestOptions = requestOptions;
    this.transcodeParams = transcodeParams;
    this.uploadParams = uploadParams;
  }

  public static MediaJobParams fromMessage(RequestOptions requestOptions,
      PendingMediaMessage message, ChatMediaHelper mediaHelper,
      TranscodeOptions transcodeOptions) {

    String sourceKey = PendingMediaMessage.getMediaSource(message).sourceKey;

    final boolean transcodeRequired = message.requiresTranscode(new TranscodeCheck(transcodeOptions));

    final MediaMessage msg = message.getMediaMessage();

    final boolean isBroadcast = message.isBroadcast();
    // The message must carry media data; Checks.checkNotNull is applied before any of its fields
    // are read.
    final MediaDataSnapshot mediaDataSnapshot = Checks.checkNotNull(msg.mediaData);
    // Emojis are taken only from sticker messages and are null for every other type.
    final StickerEmojis stickerEmojis = msg instanceof StickerMessage
        ? ((StickerMessage) msg).emojis
        : null;
    // A quality is chosen only for message types 1 and 23, based on the broadcast flag; other
    // types pass null.
    final TranscodeQuality vcard = msg.type == 1 || msg.type == 23
        ? TranscodeQuality.of(isBroadcast)
        : null;

    // The argument after transcodeRequired is the inverse of transcoded, so media that is already
    // transcoded passes false there.
    final TranscodeParams transcodeParams = new TranscodeParams(mediaDataSnapshot.originalFile, mediaDataSnapshot.file,
        msg.mediaName, msg.mimeType, msg.caption,
        msg.type,
        mediaDataSnapshot.doodleId, msg.duration,
        mediaDataSnapshot.trimFrom, mediaDataSnapshot.trimTo,
        isBroadcast,
        transcodeRequired,
        !mediaDataSnapshot.transcoded,
        stickerEmojis,
        vcard);

    final MediaMessage mediaMessage = message.getMediaMessage();
    final boolean encrypt = message.isStreamable(mediaHelper);
    final MediaDataSnapshot mediaData = Checks.checkNotNull(mediaMessage.mediaData);
    final MediaEncryptionInfo encryption = MediaEncryptionInfo.from(mediaData,
            mediaData.mediaKey);


    // The streamable argument is the isStreamable result held in encrypt; destination is always
    // "mms" and forwarded always true on this path.
    final MediaJobData uploadParams = new MediaJobData(mediaMessage.type,
        mediaData.maxDimension,
        mediaData.file,
        mediaMessage.fileSize,
        encryption,
        mediaMessage.mimeType,
        mediaMessage.fileSha256,
        mediaMessage.duration,
        encrypt,
        "mms", true);

    return new MediaJobParams(sourceKey, requestOptions, transcodeParams, uploadParams);
  }
}
