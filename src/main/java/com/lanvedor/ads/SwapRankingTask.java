/*
 * Moves every ranking row of one jid onto another jid, replacing any rows the target had. Nothing
 * happens unless both jids already have row ids. The work runs inside the manager's monitor, which
 * updateDecay and recordEventAt also hold, so no score update lands between the delete and the
 * reassignment.
 */
package com.lanvedor.ads;

import android.content.ContentValues;

import com.lanvedor.data.db.DatabaseConnection;
import com.lanvedor.jid.Jid;

public final class SwapRankingTask implements Runnable {
    private final RankingManager rankingManager;
    private final Jid oldJid;
    private final Jid newJid;
    
    public SwapRankingTask(final RankingManager rankingManager, final Jid oldJid, final Jid newJid) {
        this.rankingManager = rankingManager;
        this.oldJid = oldJid;
        this.newJid = newJid;
    }
    
    @Override
    public void run() {
        final RankingManager rankingManager = this.rankingManager;
        synchronized (rankingManager) {
            final RankingStore rankingDb = rankingManager.rankingDb;
            final long oldRowId = rankingDb.jidRowStore.getRowId(this.oldJid);
            final long newRowId = rankingDb.jidRowStore.getRowId(this.newJid);
            if (oldRowId != -1L) {
                if (newRowId != -1L) {
                    rankingDb.lock.lock();
                    try {
                        final DatabaseConnection database = rankingDb.databaseHelper.getWritableDatabase();
                        // The target's own rows are deleted first, so that afterwards the new row
                        // id holds only the rows moved from the old jid.
                        database.delete("ranking", "jid_row_id = ?", new String[] { String.valueOf(newRowId) });
                        final ContentValues contentValues = new ContentValues();
                        contentValues.put("jid_row_id", newRowId);
                        database.update("ranking", contentValues, "jid_row_id = ?", new String[] { String.valueOf(oldRowId) });
                        // Both jids' cached score arrays are removed, because neither matches the
                        // table after the move.
                        rankingDb.cache.scores.remove(this.oldJid);
                        rankingDb.cache.scores.remove(this.newJid);
                    }
                    finally {
                        rankingDb.lock.unlock();
                    }
                }
            }
        }
    }
}
