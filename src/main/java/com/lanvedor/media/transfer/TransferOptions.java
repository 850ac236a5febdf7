package com.lanvedor.media.transfer;

/** How a media transfer's requests are made; the plain HTTP requests of the media stand-in take none. */
public final class TransferOptions {
}
