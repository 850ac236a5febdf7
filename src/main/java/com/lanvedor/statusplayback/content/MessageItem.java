/*
 * Wraps a protocol message as a status content item and writes view statistics into the shared
 * stats reporter. recordView finds or creates a per-author row record and a per-message item
 * record inside the current view session, and counts visits and views. onExit adds timing and an
 * exit state to that same item record, so exit data is kept only for messages that recordView
 * already recorded in that session. Navigation is delegated to the playback state and playability
 * to the playback utilities.
 */
package com.lanvedor.statusplayback.content;

import com.lanvedor.AppProps;
import com.lanvedor.FieldStatsReporter;
import com.lanvedor.MediaTaskRegistry;
import com.lanvedor.MediaTypes;
import com.lanvedor.data.ChatStore3;
import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.message.FMessageText;
import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.statusplayback.StatusPlaybackState;
import com.lanvedor.statusplayback.StatusPlaybackUtils;
import com.lanvedor.util.Checks;
import com.lanvedor.util.Log;

public final class MessageItem implements ContentItem {
    private final AppProps appProps;
    private final ChatStore3 chatStore;
    private final MediaTaskRegistry mediaTaskRegistry;
    final ProtocolMessage message;
    private final StatusContentPage page;
    private final StatusPlaybackState playbackState;
    private final FieldStatsReporter statsReporter;

    MessageItem(AppProps appProps, ChatStore3 chatStore, MediaTaskRegistry mediaTaskRegistry, FieldStatsReporter fsr, StatusPlaybackState playbackState, ProtocolMessage message, StatusContentPage page) {
        this.appProps = appProps;
        this.chatStore = chatStore;
        this.mediaTaskRegistry = mediaTaskRegistry;
        this.statsReporter = fsr;
        this.playbackState = playbackState;
        this.message = message;
        this.page = page;
    }

    @Override
    public final String getLabel() {
        // Only media messages supply a caption as the label; any other type yields null.
        if (this.message instanceof MediaMessage) {
            return ((MediaMessage) this.message).caption;
        }
        return null;
    }

    @Override
    public final void recordView(int tabIndex) {
        FieldStatsReporter reporter = this.statsReporter;
        ProtocolMessage message = this.message;
        // Read state is taken before any stats are written, so it reflects the store at the moment
        // the view is recorded.
        boolean read = this.chatStore.isRead(this.message);
        int chatType = StatusPlaybackUtils.toChatType(tabIndex);
        if (reporter.viewSession != null) {
            FieldStatsReporter.ViewSession session = reporter.viewSession;
            Jid jid = Checks.checkNotNull(FieldStatsReporter.ViewSession.getAuthorJid(message));
            // Section of the status list: own status first, then the recent, seen and muted lists
            int section;
            // Own status goes in section 0. Otherwise the index from the first list that contains
            // the author is used, and an author in none of the lists leaves it negative.
            if (jid.equals(com.lanvedor.ChatMediaHelper.getInstance().getOwnJid())) {
                section = 0;
            } else {
                section = FieldStatsReporter.ViewSession.indexIn(jid, session.recentJids);
                if (section < 0) {
                    section = FieldStatsReporter.ViewSession.indexIn(jid, session.seenJids);
                    if (section < 0) {
                        section = FieldStatsReporter.ViewSession.indexIn(jid, session.mutedJids);
                        if (section < 0) {
                            section = -1;
                        }
                    }
                }
            }
            // An author found in no list is only logged: no row or item record is made and lastJid
            // stays unchanged.
            if (section < 0) {
                Log.w("unexpected status: " + message.key);
            } else {
                FieldStatsReporter.RowStats rowStats = session.rowStats.get(jid);
                if (rowStats == null) {
                    rowStats = new FieldStatsReporter.RowStats((byte) 0);
                    rowStats.entryPoint = session.entryPoint;
                    rowStats.sessionId = session.sessionId;
                    rowStats.section = section;
                    rowStats.position = session.positionOf(jid);
                    rowStats.chatType = chatType;
                    rowStats.visitCount = 1;
                    rowStats.statusCount = session.countOf(jid);
                    session.rowStats.put(jid, rowStats);
                } else if (!jid.equals(session.lastJid)) {
                    rowStats.visitCount++;
                }
                // Item records are keyed by message key within the author's row, so a repeat view
                // of the same message only bumps its view count.
                FieldStatsReporter.ItemStats itemStats = rowStats.itemStats.get(message.key);
                if (itemStats == null) {
                    FieldStatsReporter.ItemStats newItemStats = new FieldStatsReporter.ItemStats((byte) 0);
                    newItemStats.sessionId = session.sessionId;
                    newItemStats.section = section;
                    newItemStats.position = session.positionOf(jid);
                    newItemStats.messageType = MediaTypes.fromMessage(message);
                    newItemStats.playbackPosition = 0L;
                    newItemStats.secondaryElapsed = 0L;
                    newItemStats.primaryElapsed = 0L;
                    newItemStats.viewCount = 1;
                    newItemStats.interactionCount = 0;
                    newItemStats.read = read;
                    newItemStats.origin = message.origin;
                    rowStats.itemStats.put(message.key, newItemStats);
                } else {
                    itemStats.viewCount++;
                }
                session.lastJid = jid;
            }
        }
        // The summary counts every recorded view, even when there is no view session. Authors of
        // other people's messages that were already read when viewed are added to its read list.
        if (reporter.summary != null) {
            reporter.summary.viewCount++;
            if (!message.key.fromMe && read) {
                reporter.summary.readAuthorJids.add(message.getRemoteJid());
            }
        }
    }

    @Override
    public final boolean canNavigate(boolean forward) {
        return this.playbackState.canNavigate(this.message, forward);
    }

    @Override
    public final String getLink() {
        // The link is the caption of a text message; other types return null.
        if (this.message instanceof FMessageText) {
            return ((FMessageText) this.message).caption;
        }
        return null;
    }

    @Override
    public final void onExit(int exitCause) {
        // Exit state is 1 for own messages, and for others' messages when they are playable and
        // the page has exited. Otherwise it is 2 for media messages to a broadcast jid and 3 for
        // the rest.
        int state = 1;
        if (!this.message.key.fromMe && (!isPlayable() || !this.page.exited)) {
            state = (!(this.message instanceof MediaMessage) || !app.common.util.helpers.StorageFormatter.isBroadcast(this.message.key.remoteJid)) ? 3 : 2;
        }
        FieldStatsReporter reporter = this.statsReporter;
        ProtocolMessage message = this.message;
        // Position comes from the page's playback controller, and the two elapsed values come from
        // its active and playback timers; all are read before the records are looked up.
        long position = this.page.getPlaybackController().getCurrentPosition();
        long secondaryElapsed = this.page.activeTimer.getElapsed();
        long primaryElapsed = this.page.playbackTimer.getElapsed();
        if (reporter.viewSession != null) {
            FieldStatsReporter.RowStats rowStats = reporter.viewSession.rowStats.get(FieldStatsReporter.ViewSession.getAuthorJid(message));
            if (rowStats != null) {
                FieldStatsReporter.ItemStats itemStats = rowStats.itemStats.get(message.key);
                if (itemStats != null) {
                    // State and position overwrite earlier values, while the elapsed times are
                    // added, so repeated exits from the same message accumulate time.
                    itemStats.exitState = state;
                    itemStats.playbackPosition = position;
                    itemStats.secondaryElapsed += secondaryElapsed;
                    itemStats.primaryElapsed += primaryElapsed;
                }
            }
        }
    }

    @Override
    public final String describe() {
        return this.message.key + " " + this.message.getRemoteJid() + " " + (int) this.message.rowId;
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final boolean isPlayable() {
        return StatusPlaybackUtils.canDisplay(this.mediaTaskRegistry, this.message);
    }
}
