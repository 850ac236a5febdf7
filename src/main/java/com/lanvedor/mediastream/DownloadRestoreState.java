package com.lanvedor.mediastream;

import com.lanvedor.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * What a streamed download has on disk: the byte ranges written and, per block of blockSize bytes,
 * whether it is missing, downloaded whole or decrypted. It is saved to a restore file so that a
 * later download goes on where this one stopped.
 */
public final class DownloadRestoreState {
    public static final int MISSING = 0;
    public static final int DOWNLOADED = 1;
    public static final int DECRYPTED = 2;

    public final long totalSize;
    public final int blockSize = 65536;
    /** Written ranges, start to end (exclusive), none touching another. */
    private final TreeMap<Long, Long> ranges = new TreeMap<>();
    private final int[] blocks;

    public DownloadRestoreState(long totalSize) {
        this.totalSize = totalSize;
        this.blocks = new int[(int) ((totalSize + blockSize - 1) / blockSize)];
    }

    /** The state saved in file, or null when it can't be read. */
    public static DownloadRestoreState load(File file) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            DownloadRestoreState state = new DownloadRestoreState(in.readLong());
            for (int i = in.readInt(); i > 0; i--) {
                state.ranges.put(in.readLong(), in.readLong());
            }
            for (int i = 0; i < state.blocks.length; i++) {
                state.blocks[i] = in.readByte();
            }
            return state;
        } catch (IOException e) {
            Log.w("downloadrestorestate/load " + e);
            return null;
        }
    }

    public synchronized void save(File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeLong(totalSize);
            out.writeInt(ranges.size());
            for (Map.Entry<Long, Long> range : ranges.entrySet()) {
                out.writeLong(range.getKey());
                out.writeLong(range.getValue());
            }
            for (int block : blocks) {
                out.writeByte(block);
            }
        }
    }

    public synchronized long getDownloadedBytes() {
        long bytes = 0;
        for (Map.Entry<Long, Long> range : ranges.entrySet()) {
            bytes += range.getValue() - range.getKey();
        }
        return bytes;
    }

    /** The first position from position on that is not written yet; -1 when all of it is. */
    public synchronized long nextMissingPosition(long position) {
        Map.Entry<Long, Long> range = ranges.floorEntry(position);
        if (range != null && range.getValue() > position) {
            position = range.getValue();
        }
        return position < totalSize ? position : -1L;
    }

    /** The last position (inclusive) of the missing run at position, or -1 when it runs to the end. */
    public synchronized long getRangeLimit(long position) {
        Long next = ranges.higherKey(position);
        return next == null ? -1L : next - 1;
    }

    public int getBlockLength(int index) {
        return (int) Math.min(blockSize, totalSize - (long) index * blockSize);
    }

    public synchronized int[] getBlockState() {
        return blocks.clone();
    }

    /**
     * Written false: records count bytes written at position and answers the blocks that are now
     * on disk whole and not decrypted yet. Written true: those blocks are decrypted.
     */
    public synchronized List<Integer> markRange(long position, long count, boolean decrypted) {
        List<Integer> completed = new ArrayList<>();
        if (!decrypted) {
            long start = position;
            long end = position + count;
            Map.Entry<Long, Long> before = ranges.floorEntry(start);
            if (before != null && before.getValue() >= start) {
                start = before.getKey();
                end = Math.max(end, before.getValue());
            }
            for (Map.Entry<Long, Long> after = ranges.ceilingEntry(start); after != null && after.getKey() <= end; after = ranges.ceilingEntry(start)) {
                end = Math.max(end, after.getValue());
                ranges.remove(after.getKey());
            }
            ranges.put(start, end);
        }
        int last = (int) Math.min(blocks.length - 1, (position + count - 1) / blockSize);
        for (int index = (int) (position / blockSize); index <= last; index++) {
            if (decrypted && blocks[index] == DOWNLOADED) {
                blocks[index] = DECRYPTED;
            } else if (!decrypted && blocks[index] == MISSING && isWritten((long) index * blockSize, getBlockLength(index))) {
                blocks[index] = DOWNLOADED;
                completed.add(index);
            }
        }
        return completed;
    }

    private boolean isWritten(long start, long length) {
        Map.Entry<Long, Long> range = ranges.floorEntry(start);
        return range != null && range.getValue() >= start + length;
    }
}
