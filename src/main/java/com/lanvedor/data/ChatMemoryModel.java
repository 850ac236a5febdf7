package com.lanvedor.data;

import java.io.Serializable;

/**
 * What one chat keeps on the phone: its messages counted by kind, and the bytes of its media files
 * by kind, with the sum of those bytes.
 */
public final class ChatMemoryModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public int numberOfMessages;
    public int numberOfGifs;
    public int numberOfTexts;
    public int numberOfAudios;
    public int numberOfImages;
    public int numberOfVideos;
    public int numberOfContacts;
    public int numberOfDocuments;
    public int numberOfLocations;
    public int numberOfStickers;
    public long mediaGifBytes;
    public long mediaAudioBytes;
    public long mediaImageBytes;
    public long mediaVideoBytes;
    public long mediaDocumentBytes;
    public long mediaStickerBytes;
    public long overallSize;
}
