/*
 * Value for one sticker pack, built from a StickerPack.Builder whose public fields the constructor
 * copies one by one. The stickers and previews lists are taken as the same list objects, not
 * copies. hasUpdate just reports updateAvailable. isNew is the one non-final field.
 */
package com.lanvedor.stickers;

import java.util.List;

/**
 * A pack of stickers, installed or still downloading.
 */
public final class StickerPack {
    public final String id;
    public final String name;
    public final String publisher;
    public final List<Sticker> stickers;
    public final List<String> previews;
    public final boolean isDownloading;
    public final boolean isInstalled;
    public final boolean isThirdParty;
    public final boolean updateAvailable;
    /**
     * Left writable, unlike the other fields; StickerRepository.savePack stores the inverse of
     * this value as the pack's seen flag.
     */
    public boolean isNew;

    public StickerPack(Builder builder) {
        this.id = builder.id;
        this.name = builder.name;
        this.publisher = builder.publisher;
        // Assigned, not copied, so a later change to the builder's list shows up in the pack.
        this.stickers = builder.stickers;
        this.previews = builder.previews;
        this.isDownloading = builder.isDownloading;
        this.isInstalled = builder.isInstalled;
        this.isThirdParty = builder.isThirdParty;
        this.updateAvailable = builder.updateAvailable;
        this.isNew = builder.isNew;
    }

    public boolean hasUpdate() {
        return updateAvailable;
    }

    /**
     * Plain mutable holder with no checks: a field left unset comes through as null or false.
     */
    public static final class Builder {
        public String id;
        public String name;
        public String publisher;
        public List<Sticker> stickers;
        public List<String> previews;
        public boolean isDownloading;
        public boolean isInstalled;
        public boolean isThirdParty;
        public boolean updateAvailable;
        public boolean isNew;
    }
}
