/*
 * Downloads a media file over HTTP into one file and decrypts each completed block into a second
 * file, so that an interrupted download can resume and playback can be signalled before the
 * download ends. download() is the only entry point. It checks network policy and loads or creates
 * a DownloadRestoreState that tracks which ranges and blocks are on disk. It then reads 8192-byte
 * chunks, decrypts finished blocks, and acts on seek requests from the shared
 * StreamDownloadProgress. Whenever the current stream ends or the position jumps, it reopens a
 * ranged request through openDownload. The outcome is an int status code; lastException, the two
 * hashes in localPath and tempPath, and the first response's metadata are left in public fields.
 */
package com.lanvedor.mediastream;

import app.common.util.helpers.StorageFormatter;
import com.lanvedor.MediaDataSnapshot;
import com.lanvedor.MediaPolicy;
import com.lanvedor.Statistics;
import com.lanvedor.core.StorageStats;
import com.lanvedor.core.SystemServices;
import com.lanvedor.crypto.CipherParams;
import com.lanvedor.crypto.HashingRandomAccessFile;
import com.lanvedor.crypto.StreamDecrypter;
import com.lanvedor.http.HttpDownloadResponse;
import com.lanvedor.http.HttpClient;
import com.lanvedor.media.download.DownloadConnectionException;
import com.lanvedor.media.download.DownloadHttpException;
import com.lanvedor.media.download.DownloadMetadata;
import com.lanvedor.media.download.MediaDownloadRequest;
import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.traffic.CountingInputStream;
import com.lanvedor.media.transfer.TransferOptions;
import com.lanvedor.data.DataDatabase;
import com.lanvedor.util.Log;
import com.lanvedor.util.MediaFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public final class StreamMediaDownloadHandler {
    private final URL url;
    private TransferOptions requestParams;

    private final SystemServices progress;
    private final DataDatabase database;
    private final MediaFileUtils fileHelper;
    private final Statistics statistics;
    private final StorageStats deviceConfig;
    private final MediaPolicy connectivity;
    /**
     * Key handed to StreamDecrypter together with cipherParams for every block.
     */
    private byte[] decryptKey;
    private final MediaMessage message;
    private final MediaDataSnapshot streamInfo;
    private final HttpClient httpClient;
    /**
     * Built once in the constructor from the cipherKey, hmacKey and iv of the message's media
     * data.
     */
    private final CipherParams cipherParams;
    private final MediaDownloadRequest mediaMessageType;

    /**
     * Filled by openDownload from the first response it opens and never replaced, so later range
     * requests leave it unchanged; it stays null if no request succeeds.
     */
    public DownloadMetadata metadata;

    /**
     * Receives the bytes exactly as they arrive from the network, each at its offset in the remote
     * file; readWrapper reads it back as the decrypter's input.
     */
    private final File outputFile;
    /**
     * Receives decrypted blocks at the same offsets as in outputFile; a nonzero length here is one
     * of the two conditions for trying a restore.
     */
    private final File tempFile;
    /**
     * Persisted DownloadRestoreState; it is loaded only when tempFile already has data, and saved
     * again after blocks complete, on cancel and before a seek.
     */
    private final File restoreFile;

    /**
     * Progress object that is also read elsewhere: state, downloadedBytes and contentLength are
     * written here, the latter two under its lock, and seekState supplies pending seek positions.
     */
    private final StreamDownloadProgress config;
    /**
     * Created anew by each download() call, over tempFile, and consulted after every decrypted
     * block.
     */
    private StreamChecker streamChecker;

    /**
     * Assigned only when the read loop completes, to readWrapper.getHash(), so it holds a hash
     * value rather than a location; tempPath likewise gets writeWrapper.getHash().
     */
    public String localPath;
    public String tempPath;

    /**
     * Never reset by download(), and the network, space, prefetch-limit and cancel returns do not
     * set it, so it is only meaningful with the failure codes that assign it.
     */
    public Exception lastException;

    /**
     * Only stores its arguments and does no I/O. It reads message.mediaData at once to build
     * cipherParams, so message and its mediaData must be non-null here.
     */
    public StreamMediaDownloadHandler(SystemServices progress, DataDatabase database2, MediaFileUtils fileHelper, Statistics statistics, StorageStats config, MediaPolicy connectivity, StreamDownloadProgress config2, byte[] decryptKey, MediaMessage message, URL url, File outputFile, File tempFile, File restoreFile, MediaDownloadRequest mediaMessageType, HttpClient httpClient, TransferOptions requestParams) {
        this.progress = progress;
        this.database = database2;
        this.fileHelper = fileHelper;
        this.statistics = statistics;
        this.deviceConfig = config;
        this.connectivity = connectivity;
        this.decryptKey = decryptKey;
        this.message = message;
        this.streamInfo = message.mediaData;
        this.httpClient = httpClient;
        this.cipherParams = new CipherParams(this.streamInfo.cipherKey, this.streamInfo.hmacKey, this.streamInfo.iv);
        this.mediaMessageType = mediaMessageType;
        this.config = config2;
        this.url = url;
        this.outputFile = outputFile;
        this.tempFile = tempFile;
        this.restoreFile = restoreFile;
        this.requestParams = requestParams;
    }

    /**
     * Status codes: 0 done; 1 setup, I/O or stream-check failure; 4 not enough space; 7 decryption
     * failure; 9 outputFile could not be opened or positioned; 13 cancelled or network not safe;
     * 14 prefetch refused or capped. Otherwise it returns the HTTP code or connection error code
     * carried by the download exceptions. Runtime exceptions and errors are rethrown after every
     * handle is closed.
     */
    public final int download() {
        DownloadRestoreState restoreState;

        try {
            // Both files must exist before readWrapper opens outputFile in "r" mode, because
            // RandomAccessFile in read mode throws if the file is missing; tempFile.length() below
            // also relies on it.
            if (!this.outputFile.exists()) {
                this.outputFile.createNewFile();
            }
            if (!this.tempFile.exists()) {
                this.tempFile.createNewFile();
            }
        } catch (IOException e) {
            this.lastException = e;
            Log.w("StreamMediaDownloadHandler/unable to create output file", e);
            return 1;
        }
        // networkType 1 is checked against the normal network policy and 2 against the prefetch
        // policy; any other value skips both checks.
        if (this.mediaMessageType.networkType == 1 && !this.connectivity.isNetworkSafe(this.message)) {
            Log.i("StreamMediaDownloadHandler/cancel/not network safe");
            return 13;
        }
        if (this.mediaMessageType.networkType == 2 && !this.connectivity.isNetworkSafeForPrefetch(this.connectivity.networkMonitor.getNetworkType(false), this.message)) {
            Log.i("StreamMediaDownloadHandler/cancel/prefetching not network safe");
            return 14;
        }
        this.streamChecker = new StreamChecker(this.progress, this.database, this.tempFile, this.config.getStreamType());
        // A restore is attempted only if tempFile holds data and the restore file exists;
        // otherwise restoreState stays null and the download starts over.
        if (this.tempFile.length() <= 0 || !this.restoreFile.exists()) {
            restoreState = null;
        } else {
            Log.i("StreamMediaDownloadHandler/attempt restore");
            restoreState = DownloadRestoreState.load(this.restoreFile);
        }
        // The state goes 0 before connecting, 1 once a response is open, 2 after each written
        // chunk, and 3 when the loop completes.
        this.config.setState(0);

        RandomAccessFile file = null;
        InputStream inputStream = null;
        HttpDownloadResponse streamResponse = null;
        HashingRandomAccessFile readWrapper = null;
        HashingRandomAccessFile writeWrapper = null;
        try {
            long sync_data_length;
            long sync_data_length2;
            // A restore state claiming more downloaded bytes than outputFile holds cannot match
            // the disk, so it is dropped. A whole-file request (length -1) is opened and a fresh
            // state is sized from the response's total size, with writing starting at offset 0.
            if (restoreState == null || this.outputFile.length() < restoreState.getDownloadedBytes()) {
                streamResponse = openDownload(this.url, 0, -1);
                sync_data_length2 = streamResponse.getTotalSize();
                restoreState = new DownloadRestoreState(sync_data_length2);
                this.config.setRestoreState(this.restoreFile, restoreState);
                sync_data_length = 0;
            } else {
                Log.i("StreamMediaDownloadHandler/restore succeeded, downloaded_bytes=" + restoreState.getDownloadedBytes());
                this.config.setRestoreState(this.restoreFile, restoreState);
                sync_data_length2 = restoreState.totalSize;
                // Resumes at the first gap. A negative value means every byte is recorded; a
                // whole-file request is still opened, which also fills metadata, but the read loop
                // exits before reading from it.
                sync_data_length = restoreState.nextMissingPosition(0);
                long restoredBytes = restoreState.getDownloadedBytes();
                // The counter is set under the progress object's lock, then onProgress reports the
                // restored total with 0 new bytes.
                synchronized (this.config) {
                    this.config.downloadedBytes = restoredBytes;
                }
                this.config.onProgress(restoreState.getDownloadedBytes(), 0);
                if (sync_data_length >= 0) {
                    streamResponse = openDownload(this.url, sync_data_length, restoreState.getRangeLimit(sync_data_length));
                } else {
                    streamResponse = openDownload(this.url, 0, -1);
                }
            }
            this.config.setState(1);

            StreamDecrypter decrypter;
            try {
                readWrapper = new HashingRandomAccessFile(this.outputFile, "r");
                writeWrapper = new HashingRandomAccessFile(this.tempFile, "rw");
                // The decrypter is told the total size of the remote file, taken from the response
                // or from the restore state.
                decrypter = new StreamDecrypter(this.decryptKey, this.cipherParams, sync_data_length2);
            } catch (IOException | NoSuchAlgorithmException e6) {
                this.lastException = e6;
                Log.w("StreamMediaDownloadHandler/failed to create decrypter");
                // The two null arguments stand for file and inputStream, which are not open yet;
                // the other early returns use the same close order.
                StorageFormatter.closeQuietly(null);
                StorageFormatter.closeQuietly(null);
                StorageFormatter.closeQuietly(streamResponse);
                StorageFormatter.closeQuietly(readWrapper);
                StorageFormatter.closeQuietly(writeWrapper);
                return 1;
            }

            // The encrypted and the decrypted copy both have to fit on the device.
            try {
                // For example, a total size of 50,000,000 bytes needs at least 100,000,000
                // available bytes, or the method returns 4.
                if (StorageStats.getAvailableBytes() < 2 * sync_data_length2) {
                    Log.w("StreamMediaDownloadHandler/download failed due to insufficient space;");
                    throw new InsufficientSpaceException();
                }
            } catch (InsufficientSpaceException e7) {
                StorageFormatter.closeQuietly(null);
                StorageFormatter.closeQuietly(null);
                StorageFormatter.closeQuietly(streamResponse);
                StorageFormatter.closeQuietly(readWrapper);
                StorageFormatter.closeQuietly(writeWrapper);
                return 4;
            }

            // Counting starts from the restored total, so the prefetch cap and the ready threshold
            // below include bytes from earlier calls.
            long bytes_downloaded = restoreState.getDownloadedBytes();
            // A resumed prefetch that already exceeds 262144 bytes stops before writing anything.
            // The in-loop check uses >= instead, so a prefetch reaching exactly 262144 bytes stops
            // there.
            if (this.mediaMessageType.networkType == 2 && bytes_downloaded > 262144) {
                Log.i("StreamMediaDownloadHandler/prefetch/stopped, reached max bytes");
                StorageFormatter.closeQuietly(null);
                StorageFormatter.closeQuietly(null);
                StorageFormatter.closeQuietly(streamResponse);
                StorageFormatter.closeQuietly(readWrapper);
                StorageFormatter.closeQuietly(writeWrapper);
                return 14;
            }

            try {
                // A separate read-write handle on outputFile carries the downloaded bytes;
                // readWrapper keeps its own read-only handle for the decrypter.
                file = new RandomAccessFile(this.outputFile, "rw");
            } catch (FileNotFoundException e2) {
                this.lastException = e2;
                Log.w("StreamMediaDownloadHandler/failed to open outputstream");
                StorageFormatter.closeQuietly(null);
                StorageFormatter.closeQuietly(null);
                StorageFormatter.closeQuietly(streamResponse);
                StorageFormatter.closeQuietly(readWrapper);
                StorageFormatter.closeQuietly(writeWrapper);
                return 9;
            }

            // When the position is negative, nothing is seeked or opened and inputStream stays
            // null; the loop breaks before its first read.
            if (sync_data_length >= 0) {
                try {
                    file.seek(sync_data_length);
                } catch (IOException e3) {
                    this.lastException = e3;
                    Log.w("StreamMediaDownloadHandler/failed to seek to position=" + sync_data_length);
                    StorageFormatter.closeQuietly(file);
                    StorageFormatter.closeQuietly(null);
                    StorageFormatter.closeQuietly(streamResponse);
                    StorageFormatter.closeQuietly(readWrapper);
                    StorageFormatter.closeQuietly(writeWrapper);
                    return 9;
                }
                try {
                    // The published length is that of this response, which may cover only a range
                    // rather than the whole file.
                    Long contentLength = (long) streamResponse.getContentLength();
                    synchronized (this.config) {
                        this.config.contentLength = contentLength;
                    }
                    // Bytes read are counted into statistics, with the flag argument 4 when the
                    // remote jid is a group and 0 otherwise.
                    inputStream = new CountingInputStream(streamResponse.getInputStream(), this.statistics, StorageFormatter.isGroupJid(this.message.key.remoteJid) ? 4 : 0);
                } catch (IOException e22) {
                    this.lastException = e22;
                    Log.w("StreamMediaDownloadHandler/failed to open url connection input stream");
                    StorageFormatter.closeQuietly(file);
                    StorageFormatter.closeQuietly(null);
                    StorageFormatter.closeQuietly(streamResponse);
                    StorageFormatter.closeQuietly(readWrapper);
                    StorageFormatter.closeQuietly(writeWrapper);
                    return 1;
                }
            }

            // Final copies let the anonymous adapters below capture the two files, which present
            // them to the decrypter as plain streams at their current positions.
            final RandomAccessFile blockSource = readWrapper;
            final RandomAccessFile blockTarget = writeWrapper;
            try {
                byte[] data = new byte[8192];
                readLoop:
                while (true) {
                    // A negative position means nothing is left to download.
                    if (sync_data_length < 0) {
                        break;
                    }
                    // read may return -1 straight away; the inner loop then goes directly to the
                    // reconnect logic.
                    int bytes = inputStream.read(data, 0, 8192);
                    while (true) {
                        if (bytes >= 0) {
                            file.write(data, 0, bytes);
                            // Bytes are synced to disk before the range is marked, so a restore
                            // file saved later never claims bytes that are not durable.
                            file.getFD().sync();
                            long count = bytes;
                            // Blocks that are complete on disk after this write get decrypted.
                            List<Integer> encryptBlockIndices = restoreState.markRange(sync_data_length, count, false);
                            if (!encryptBlockIndices.isEmpty()) {
                                try {
                                    // For each completed block, tempFile is written at the block's
                                    // offset. outputFile is read from 16 bytes earlier, except for
                                    // block 0, so the decrypter first receives the 16 preceding
                                    // bytes. For example, with a block size of 65,536, index 3
                                    // writes at 196,608 and reads from 196,592.
                                    for (int index : encryptBlockIndices) {
                                        long src_block_pos = index * restoreState.blockSize;
                                        long blockLength = restoreState.getBlockLength(index);
                                        writeWrapper.seek(src_block_pos);
                                        if (src_block_pos == 0) {
                                            readWrapper.seek(0);
                                        } else {
                                            readWrapper.seek(src_block_pos - 16);
                                        }
                                        decrypter.decryptBlock(src_block_pos, blockLength, new InputStream() {
                                            @Override
                                            public final int read() throws IOException {
                                                return blockSource.read();
                                            }

                                            @Override
                                            public final int read(byte[] buf) throws IOException {
                                                return blockSource.read(buf);
                                            }

                                            @Override
                                            public final int read(byte[] buf, int offset, int length) throws IOException {
                                                return blockSource.read(buf, offset, length);
                                            }
                                        }, new OutputStream() {
                                            @Override
                                            public final void write(int arg3) throws IOException {
                                                blockTarget.write(arg3);
                                            }

                                            @Override
                                            public final void write(byte[] buf) throws IOException {
                                                blockTarget.write(buf);
                                            }

                                            @Override
                                            public final void write(byte[] buf, int offset, int length) throws IOException {
                                                blockTarget.write(buf, offset, length);
                                            }
                                        });
                                        // tempFile is synced after every block, before
                                        // verification and before the range is committed.
                                        writeWrapper.getFD().sync();
                                        // Verification runs after each block until it first
                                        // succeeds, and it is given the current block state. On
                                        // failure, strict mode aborts; lenient mode creates the
                                        // companion file of tempFile and keeps downloading.
                                        if (!this.streamChecker.isVerified() && !this.streamChecker.verify(restoreState.getBlockState())) {
                                            if (!this.streamChecker.isLenient()) {
                                                throw new StreamCheckException();
                                            }
                                            this.fileHelper.getCompanionFile(this.tempFile).createNewFile();
                                        }
                                    }
                                } catch (StreamDecrypter.DecryptException e42) {
                                    // Returns before the committing markRange call and before any
                                    // save, so the restore file keeps its last saved state.
                                    this.lastException = e42;
                                    StorageFormatter.closeQuietly(file);
                                    StorageFormatter.closeQuietly(inputStream);
                                    StorageFormatter.closeQuietly(streamResponse);
                                    StorageFormatter.closeQuietly(readWrapper);
                                    StorageFormatter.closeQuietly(writeWrapper);
                                    return 7;
                                } catch (StreamCheckException e5) {
                                    this.lastException = e5;
                                    Log.w("StreamMediaDownloadHandler/stream check failed");
                                    // The media data is flagged as suspicious before returning 1.
                                    this.streamInfo.suspiciousContent = MediaDataSnapshot.CONTENT_SUSPICIOUS;
                                    StorageFormatter.closeQuietly(file);
                                    StorageFormatter.closeQuietly(inputStream);
                                    StorageFormatter.closeQuietly(streamResponse);
                                    StorageFormatter.closeQuietly(readWrapper);
                                    StorageFormatter.closeQuietly(writeWrapper);
                                    return 1;
                                }
                            }
                            // The committing call runs only after every block reported by the
                            // first call has been decrypted, synced and checked.
                            restoreState.markRange(sync_data_length, count, true);
                            if (!encryptBlockIndices.isEmpty()) {
                                // The restore file is saved only when at least one block
                                // completed, not after every chunk; bytes of unfinished blocks are
                                // not persisted by this save.
                                restoreState.save(this.restoreFile);
                            }
                            bytes_downloaded += count;
                            sync_data_length += count;
                            // markPlayable is called again on every later chunk once the condition
                            // holds, not just once.
                            if (this.streamChecker.isVerified()) {
                                if (this.streamChecker.isLenient() && bytes_downloaded >= this.streamChecker.readyThreshold) {
                                    this.config.markPlayable();
                                }
                            }
                            this.config.setState(2);
                            // Cancellation is checked after each chunk, and state is saved first
                            // so the next call can resume.
                            if (this.mediaMessageType.task.isCancelled()) {
                                Log.i("StreamMediaDownloadHandler/download cancelled");
                                restoreState.save(this.restoreFile);
                                StorageFormatter.closeQuietly(file);
                                StorageFormatter.closeQuietly(inputStream);
                                StorageFormatter.closeQuietly(streamResponse);
                                StorageFormatter.closeQuietly(readWrapper);
                                StorageFormatter.closeQuietly(writeWrapper);
                                return 13;
                            }
                            int mmsType;
                            // A pendingPosition of -1 means no seek is requested; it is read under
                            // the seekState lock.
                            SeekState seekState = this.config.seekState;
                            synchronized (seekState) {
                                mmsType = seekState.pendingPosition != -1L ? 1 : 0;
                            }
                            long new_sync_data_length;
                            // A seek is taken only after verification has succeeded; until then
                            // the request stays pending. takePosition consumes it. If the next gap
                            // after the target equals the current position, the request changes
                            // nothing. For example, writing at 300,000 with a seek to 100,000,
                            // when 100,000 through 299,999 are already on disk, gives a next gap
                            // of 300,000, so reading simply continues.
                            if (mmsType != 0 && this.streamChecker.isVerified()) {
                                new_sync_data_length = this.config.seekState.takePosition();
                                long sync_data_length3 = restoreState.nextMissingPosition(new_sync_data_length);
                                if (sync_data_length3 != sync_data_length) {
                                    Log.i("StreamMediaDownloadHandler/attempting seek old=" + sync_data_length + ", new=" + sync_data_length3);
                                } else {
                                    new_sync_data_length = sync_data_length;
                                }
                            } else {
                                new_sync_data_length = sync_data_length;
                            }
                            // No jump: report progress, apply the prefetch cap, read the next
                            // chunk and repeat the inner loop.
                            if (sync_data_length == new_sync_data_length) {
                                this.config.onProgress(bytes_downloaded, count);
                                if (this.mediaMessageType.networkType == 2 && bytes_downloaded >= 262144) {
                                    Log.i("StreamMediaDownloadHandler/prefetch/stopped, reached max bytes");
                                    StorageFormatter.closeQuietly(file);
                                    StorageFormatter.closeQuietly(inputStream);
                                    StorageFormatter.closeQuietly(streamResponse);
                                    StorageFormatter.closeQuietly(readWrapper);
                                    StorageFormatter.closeQuietly(writeWrapper);
                                    return 14;
                                }
                                bytes = inputStream.read(data, 0, 8192);
                                continue;
                            }
                            // A jump saves the restore state, moves the position to the seek
                            // target, and falls through to the reconnect code below.
                            restoreState.save(this.restoreFile);
                            sync_data_length = new_sync_data_length;
                        }

                        // The stream ended or a seek was requested: continue at the next missing range.
                        // A stream that ended before the current position is a new request for it.
                        long sync_data_length3 = restoreState.nextMissingPosition(sync_data_length);
                        // If the open connection is already positioned at the next gap and has not
                        // ended, it is kept and reading continues.
                        if (sync_data_length3 == file.getFilePointer() && bytes >= 0) {
                            continue readLoop;
                        }
                        // With nothing missing after the position, the search wraps to offset 0;
                        // if nothing is missing anywhere, the download is complete.
                        if (sync_data_length3 < 0) {
                            sync_data_length3 = restoreState.nextMissingPosition(0);
                            if (sync_data_length3 < 0) {
                                break readLoop;
                            }
                        }
                        // The range starts 16 bytes early; those bytes are written just before the new position.
                        long rangeStart = sync_data_length3 > 16 ? sync_data_length3 - 16 : sync_data_length3;
                        long rangeLimit = restoreState.getRangeLimit(sync_data_length3);
                        // The new request reuses the URL reported by the last response instead of
                        // this.url, and the old response is closed first.
                        URL responseUrl = streamResponse.getUrl();
                        StorageFormatter.closeQuietly(streamResponse);
                        streamResponse = openDownload(responseUrl, rangeStart, rangeLimit);
                        try {
                            inputStream = new CountingInputStream(streamResponse.getInputStream(), this.statistics, StorageFormatter.isGroupJid(this.message.key.remoteJid) ? 4 : 0);
                        } catch (IOException e4) {
                            this.lastException = e4;
                            Log.w("StreamMediaDownloadHandler/failed to open url connection input stream", e4);
                            StorageFormatter.closeQuietly(file);
                            StorageFormatter.closeQuietly(inputStream);
                            StorageFormatter.closeQuietly(streamResponse);
                            StorageFormatter.closeQuietly(readWrapper);
                            StorageFormatter.closeQuietly(writeWrapper);
                            return 1;
                        }
                        // Writing those 16 bytes just before the gap means the decrypter's read,
                        // which starts 16 bytes before a block, finds data even when the preceding
                        // range was never downloaded.
                        if (sync_data_length3 > 16) {
                            byte[] header = readHeader(inputStream);
                            file.seek(sync_data_length3 - 16);
                            file.write(header, 0, 16);
                            file.getFD().sync();
                        } else {
                            file.seek(sync_data_length3);
                        }
                        // The outer loop then reads from the new stream at this position.
                        sync_data_length = sync_data_length3;
                        continue readLoop;
                    }
                }
                // Hashes are read before the wrappers are closed.
                this.config.setState(3);
                this.localPath = readWrapper.getHash();
                this.tempPath = writeWrapper.getHash();
                StorageFormatter.closeQuietly(file);
                StorageFormatter.closeQuietly(inputStream);
                StorageFormatter.closeQuietly(streamResponse);
                StorageFormatter.closeQuietly(readWrapper);
                StorageFormatter.closeQuietly(writeWrapper);
                Log.i("StreamMediaDownloadHandler/download complete");
                // A cancel that arrives after the last in-loop check still reports 13, even though
                // the data is complete.
                if (!this.mediaMessageType.task.isCancelled()) {
                    return 0;
                }
                return 13;
            } catch (IOException e3) {
                this.lastException = e3;
                Log.w("StreamMediaDownloadHandler/download failed with IOException; url=" + StorageFormatter.formatUrl(this.url.toString()), e3);
                StorageFormatter.closeQuietly(file);
                StorageFormatter.closeQuietly(inputStream);
                StorageFormatter.closeQuietly(streamResponse);
                StorageFormatter.closeQuietly(readWrapper);
                StorageFormatter.closeQuietly(writeWrapper);
                return 1;
            }
        } catch (DownloadHttpException e9) {
            this.lastException = e9;
            Log.i("StreamMediaDownloadHandler/connection error: " + e9 + "; message.key=" + this.message.key + "; url=" + StorageFormatter.formatUrl(this.url.toString()), e9);
            int http_code = e9.code;
            StorageFormatter.closeQuietly(file);
            StorageFormatter.closeQuietly(inputStream);
            StorageFormatter.closeQuietly(streamResponse);
            StorageFormatter.closeQuietly(readWrapper);
            StorageFormatter.closeQuietly(writeWrapper);
            return http_code;
        } catch (DownloadConnectionException e8) {
            this.lastException = e8;
            Log.i("StreamMediaDownloadHandler/connection error: " + e8 + "; message.key=" + this.message.key + "; url=" + StorageFormatter.formatUrl(this.url.toString()), e8);
            int error_code = e8.getErrorCode();
            StorageFormatter.closeQuietly(file);
            StorageFormatter.closeQuietly(inputStream);
            StorageFormatter.closeQuietly(streamResponse);
            StorageFormatter.closeQuietly(readWrapper);
            StorageFormatter.closeQuietly(writeWrapper);
            return error_code;
        } catch (RuntimeException | Error e) {
            StorageFormatter.closeQuietly(file);
            StorageFormatter.closeQuietly(inputStream);
            StorageFormatter.closeQuietly(streamResponse);
            StorageFormatter.closeQuietly(readWrapper);
            StorageFormatter.closeQuietly(writeWrapper);
            throw e;
        }
    }

    /**
     * Callers pass -1 as the length to request the whole file. Metadata is built only from the
     * first successful response, from its X-WA-Metadata header and content type.
     */
    private HttpDownloadResponse openDownload(URL url, long offset, long length) throws DownloadHttpException, DownloadConnectionException {
        HttpDownloadResponse streamResponse = this.httpClient.openRange(url, offset, length, this.requestParams);
        if (this.metadata == null) {
            this.metadata = new DownloadMetadata(streamResponse.getHeader("X-WA-Metadata"), streamResponse.getContentType());
        }
        return streamResponse;
    }

    /**
     * Loops because read may return fewer bytes than requested. It fails with IOException if the
     * stream ends before 16 bytes, which the loop's handler turns into status 1.
     */
    private static byte[] readHeader(InputStream inputStream) throws IOException {
        byte[] buf = new byte[16];
        int offset = 0;
        while (offset < 16) {
            int length = inputStream.read(buf, offset, 16 - offset);
            if (length == -1) {
                throw new IOException("attempting to read end of file");
            }
            offset += length;
        }
        return buf;
    }

    /**
     * Thrown only when verification fails in strict mode, and caught inside the read loop, so it
     * never leaves download().
     */
    static final class StreamCheckException extends Exception {
        private StreamCheckException() {
        }
    }

    /**
     * Thrown and caught within the space check alone, which routes a shortfall to status 4.
     */
    static final class InsufficientSpaceException extends Exception {
        private InsufficientSpaceException() {
        }
    }
}
