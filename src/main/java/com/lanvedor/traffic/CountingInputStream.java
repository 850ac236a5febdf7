/*
 * Wraps a stream and reports each byte read through it to the statistics under one fixed kind, so
 * traffic is counted as the consumer reads it.
 */
package com.lanvedor.traffic;

import com.lanvedor.Statistics;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** A download's stream that adds the bytes read to the traffic statistics of its kind (0 chats, 4 groups). */
public final class CountingInputStream extends FilterInputStream {
    private final Statistics statistics;
    private final int kind;

    public CountingInputStream(InputStream in, Statistics statistics, int kind) {
        super(in);
        this.statistics = statistics;
        this.kind = kind;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        // read() gives -1 at end of stream, and only a real byte counts as one.
        if (b >= 0) {
            statistics.addReceivedBytes(kind, 1);
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int n = super.read(buffer, offset, length);
        // n is -1 at end of stream and 0 for a zero-length request, so only positive counts are
        // added; FilterInputStream.read(byte[]) goes through here too.
        if (n > 0) {
            statistics.addReceivedBytes(kind, n);
        }
        return n;
    }
}
